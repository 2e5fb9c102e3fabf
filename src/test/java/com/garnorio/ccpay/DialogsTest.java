/*
 * Tests DlgNotice and the loading dialog, hosted on a QQPayActivity. The notice test checks the
 * default title, how the buttons behave with and without listeners, and that the window width is
 * the screen's short side minus 30 dp, in pixels.
 */
package com.garnorio.ccpay;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garnorio.ccpay.app.base.BaseDlgLoadingFragmentActivity;
import com.garnorio.ccpay.app.user.QQPayActivity;
import com.garnorio.ccpay.dialog.DlgNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 弹窗：通知弹窗的按钮、加载弹窗的打开与关闭、弹窗宽度 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final QQPayActivity mActivity = Robolectric.buildActivity(QQPayActivity.class).setup().get();

    @Test
    public void noticeButtonsDismissUnlessListenersAreGiven() {
        DlgNotice dlg = new DlgNotice(mActivity).setNotice("n").setSureText("好");
        dlg.show();
        assertEquals("提示", ((TextView) dlg.findViewById(R.id.lion_dlg_title)).getText().toString());
        assertEquals("好", ((TextView) dlg.findViewById(R.id.lion_dlg_sure)).getText().toString());
        // Without a sure listener, the sure button dismisses the dialog.
        dlg.findViewById(R.id.lion_dlg_sure).performClick();
        assertFalse(dlg.isShowing());

        View[] clicked = new View[1];
        // Given a cancel listener, the close button calls it with the button view and leaves the
        // dialog open.
        dlg = new DlgNotice(mActivity).setCancelClickListener(v -> clicked[0] = v);
        dlg.show();
        dlg.findViewById(R.id.lion_dlg_close).performClick();
        assertTrue(dlg.isShowing());
        assertSame(dlg.findViewById(R.id.lion_dlg_close), clicked[0]);
    }

    @Test
    public void loadingDialogOpensAndClosesThroughItsScreen() {
        // Shown and closed through static calls that take the hosting activity.
        BaseDlgLoadingFragmentActivity.showDlgLoading(mActivity, "上传中");
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals("上传中", ((TextView) dlg.findViewById(R.id.lion_dlg_loading_content)).getText().toString());
        BaseDlgLoadingFragmentActivity.closeDlgLoading(mActivity);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void dialogWidthIsShortSideLess30dp() {
        // 默认 320x470dp mdpi：320 - 30
        DlgNotice dlg = new DlgNotice(mActivity);
        dlg.show();
        // The short side is 320 dp at density 1, so 320 - 30 = 290 px.
        assertEquals(290, dlg.getWindow().getAttributes().width);
        // The short side is now 400 dp at xhdpi, density 2, so the expected width is 370 dp × 2 =
        // 740 px.
        RuntimeEnvironment.setQualifiers("w600dp-h400dp-xhdpi");
        dlg = new DlgNotice(mActivity);
        dlg.show();
        assertEquals((400 - 30) * 2, dlg.getWindow().getAttributes().width);
    }
}
