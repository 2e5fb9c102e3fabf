/*
 * Tests UserAuthActivity against PayBackend. open() resets the cached identity, logs in, and
 * starts the screen through ActivityUtils with request code 1296. The screen loads the profile,
 * refuses an incomplete form and stays open, and finishes with RESULT_OK once the server accepts.
 * When a photo is required, the photo is chosen, uploaded and its key sent with the form. tearDown
 * switches the photo requirement off again.
 */
package com.garnorio.ccpay;

import static com.garnorio.ccpay.Loops.waitFor;
import static com.garnorio.ccpay.network.ProtocolsTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garnorio.ccpay.app.user.UserAuthActivity;
import com.garnorio.ccpay.bean.EntityAuthBean;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.utils.CameraPhotoUtils;
import com.garnorio.ccpay.utils.startactivity.ActivityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import paybackend.PayBackend;

/** 实名认证界面：读取资料，提交被拒绝时留在界面，成功返回RESULT_OK；要求证件照时选择、上传后带key提交 */
@RunWith(RobolectricTestRunner.class)
public class UserAuthActivityTest {
    /**
     * Kept so tearDown can clear the photo requirement after each test.
     */
    private PayBackend mBackend;

    private UserAuthActivity open(String partnerUserId) throws Exception {
        mBackend = PayBackend.start();
        // Clears the name and card cached in the shared SDK bean, so one test's success does not
        // carry into the next.
        EntityAuthBean bean = SDK.getInstance().getEntityAuthBean();
        bean.userName = null;
        bean.userCard = null;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        login(caller, partnerUserId);
        ActivityUtils.startUserAuthActivity(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1296, started.requestCode);
        return Robolectric.buildActivity(UserAuthActivity.class, started.intent).setup().get();
    }

    /**
     * Fills both fields and submits. The reply arrives on the main looper, so callers wait for it.
     */
    private void fill(Activity activity, String name, String card) {
        ((TextView) activity.findViewById(R.id.lion_activity_user_auth_name)).setText(name);
        ((TextView) activity.findViewById(R.id.lion_activity_user_auth_card)).setText(card);
        activity.findViewById(R.id.lion_activity_user_auth_submit).performClick();
    }

    @After
    public void tearDown() {
        mBackend.setPhotoRequired(false);
    }

    @Test
    public void refusedSubmitStaysThenSuccessReturnsOk() throws Exception {
        UserAuthActivity activity = open("auth-player");
        assertEquals("实名认证", ((TextView) activity.findViewById(R.id.lion_activity_single_order_title)).getText().toString());
        // The close button is hidden and back is ignored, so the screen can only be left by a
        // successful submission.
        assertEquals(View.GONE, activity.findViewById(R.id.lion_activity_single_order_close).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // An empty name gets the fill-in-your-details toast and leaves the screen open.
        fill(activity, "", "110101199001011234");
        waitFor(() -> "请填写真实姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        fill(activity, "张三", "110101199001011234");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // On success the name is stored in the SDK's shared EntityAuthBean.
        assertEquals("张三", SDK.getInstance().getEntityAuthBean().userName);
    }

    @Test
    public void photoIsChosenUploadedAndItsKeySent() throws Exception {
        // Set before open() so the photo field shows once the profile has loaded.
        PayBackend.start().setPhotoRequired(true);
        UserAuthActivity activity = open("auth-photo-player");
        TextView photo = activity.findViewById(R.id.lion_activity_user_auth_photo);
        waitFor(() -> photo.getVisibility() == View.VISIBLE);

        photo.performClick();
        ShadowActivity.IntentForResult choice = shadowOf(activity).getNextStartedActivityForResult();
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{7});
        CameraPhotoUtils.getInst().saveTarFile(activity, Uri.fromFile(file));
        // The test acts as the chooser: it saves the target file and returns RESULT_OK with no
        // data, and the activity then uses the saved file.
        shadowOf(activity).receiveResult(choice.intent, Activity.RESULT_OK, null);

        // 后台只接受已上传图片的key作为id_photo_url
        fill(activity, "李四", "110101199001015678");
        // The screen finishes only after the upload and the submission with the key both succeed.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
