/*
 * Each Fragment base class gets a minimal subclass, which is added to a FragmentActivity with
 * commitNow. The subclasses log their hook calls to lists that the tests assert in order. The
 * tests cover the list base's footer, paging, scroll-to-end, back and release; the slide-top
 * list's position checks; the ViewPager's selection trace; and the multi-child base's switching
 * and messages. Posted work runs only when the test idles the main looper.
 */
package com.garnorio.ccpay.fragment.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.garnorio.ccpay.R;
import com.garnorio.ccpay.adapter.Adapter;
import com.garnorio.ccpay.widget.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 列表、底部加载、顶部加载、ViewPager与多子界面的Fragment父类，各用一个最小子类 */
@RunWith(RobolectricTestRunner.class)
public class FragmentBasesTest {
    private final ActivityController<FragmentActivity> mController = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final List<String> mLog = new ArrayList<>();

    /**
     * commitNow creates the fragment's view at once, so tests can look up views right after
     * adding.
     */
    private <F extends Fragment> F add(F fragment) {
        mController.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static List<String> beans(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add("item" + i);
        }
        return list;
    }

    /**
     * An inner class, so fragments create it through an outer test instance. mConsumeBack sets the
     * answer to back presses.
     */
    class TextAdapter extends Adapter<String> {
        boolean mConsumeBack;

        TextAdapter(Context context, List<String> beans) {
            super(context, beans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(mContext);
            tv.setText(getItem(position));
            return tv;
        }

        @Override
        public boolean onBackPressed() {
            return mConsumeBack;
        }
    }

    /**
     * Static so the fragment machinery can instantiate it. mTest must be set before the fragment
     * is added.
     */
    public static class ListFragment extends BaseHasFooterListFragment<String> {
        FragmentBasesTest mTest;
        TextAdapter mAdapter;

        @Override
        protected Adapter<String> getAdapter() {
            // Keeps the adapter so the test can read its count after release.
            return mAdapter = mTest.new TextAdapter(mParent, getBeans());
        }

        @Override
        protected void loadData(Context context) {
            mTest.mLog.add("load");
        }

        @Override
        protected void onScrollLastPosition() {
            mTest.mLog.add("last");
        }

        @Override
        protected void releaseBaseHasFooterListFragment() {
            mTest.mLog.add("release beans=" + getBeanSize() + " adapter=" + mAdapter.getCount());
        }
    }

    @Test
    public void listShowsBeansPagesFooterBackAndReleasesInOrder() {
        ListFragment f = new ListFragment();
        f.mTest = this;
        add(f);
        ListView listView = f.getView().findViewById(R.id.lion_layout_listview);
        assertEquals(1, f.getPage());
        f.addBeans(beans(10));
        f.notifyDataSetChanged();
        // The list adapter counts the 10 items plus the footer row. The page number rises from 1
        // to 2 once beans have been added.
        assertEquals(11, listView.getAdapter().getCount()); // 10条加底部
        assertEquals("item3", listView.getAdapter().getItem(3));
        assertEquals(2, f.getPage());

        f.showFooterView(true);

        // The first scroll reaches 5 + 4 = 9 of 10 rows and logs nothing. The second reaches 5 + 5
        // = 10 and logs "last" once.
        f.onScroll(listView, 5, 4, 10);
        f.onScroll(listView, 5, 5, 10);
        assertEquals(List.of("last"), mLog);

        // Back is handed to the adapter, so the fragment consumes it only when the adapter does.
        assertFalse(f.onBackPressed());
        f.mAdapter.mConsumeBack = true;
        assertTrue(f.onBackPressed());

        // 加载失败后点击重试
        f.showLoadFail();
        ((View) f.getView().findViewById(R.id.lion_layout_loading_text).getParent()).performClick();
        // The log held only "last" before, so this retry click is the first loadData call.
        assertEquals("load", mLog.get(1));

        mController.destroy();
        // The release hook runs while the beans and the adapter still hold 10 items. The adapter
        // is empty afterwards.
        assertEquals("release beans=10 adapter=10", mLog.get(2));
        assertEquals(0, f.mAdapter.getCount());
    }

    public static class SlideTopFragment extends BaseSlideTopFragment<String> {
        @Override
        protected Adapter<String> getAdapter() {
            // A throwaway test instance is created only to build the inner adapter.
            return new FragmentBasesTest().new TextAdapter(mParent, getBeans());
        }

        @Override
        protected void releaseBaseSlideTopFragment() {
        }
    }

    @Test
    public void slideTopReportsFirstPositionAndScrollsToEndOnAction() {
        SlideTopFragment f = add(new SlideTopFragment());
        f.addBeans(beans(30));
        f.notifyDataSetChanged();
        CustomListView listView = f.getView().findViewById(R.id.lion_layout_listview_custom);
        // 30 rows in a list 200 px tall: the top row is showing and the end is not.
        layout(listView, 200);
        assertTrue(f.isListViewFirstPosition());
        assertFalse(f.isScrollToEnd());

        // Once the action returns true, two layout passes bring the list to its end.
        f.setCustomListViewAction(() -> true);
        layout(listView, 100);
        layout(listView, 100);
        assertTrue(f.isScrollToEnd());
        assertFalse(f.isListViewFirstPosition());
        // A last visible position of 30 with 30 beans means the list has one row beyond the items.
        assertEquals(30, listView.getLastVisiblePosition());
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, height);
    }

    /**
     * Builds three plain child fragments and logs each selection change as "childId:selected".
     */
    public static class PagerFragment extends BaseViewPagerFragment {
        List<String> mSelections = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.lion_layout_viewpager;
        }

        @Override
        public void addFragments() {
            for (int i = 0; i < 3; i++) {
                addFragment(new Fragment());
            }
        }

        @Override
        protected void setSelection(int childId, boolean isSelect) {
            mSelections.add(childId + ":" + isSelect);
        }

        @Override
        public FragmentManager getManager() {
            return getChildFragmentManager();
        }

        @Override
        protected void releaseBaseViewPagerFragment() {
        }
    }

    @Test
    public void viewPagerPagesItsFragmentsAndSelects() {
        PagerFragment f = add(new PagerFragment());
        ViewPager pager = f.getView().findViewById(R.id.lion_layout_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, f.getChildCount());
        f.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        f.setCurrentItem(1);
        // Child 0 is never logged as selected. The first change deselects -1 and selects 2, and
        // the next one moves the selection from 2 to 1.
        assertEquals(List.of("-1:false", "2:true", "2:false", "1:true"), f.mSelections);
        assertEquals(1, f.getCurrentItem());
    }

    public static class MultiplyFragment extends BaseMultiplyFragment {
        List<String> mLog = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.lion_layout_framelayout;
        }

        @Override
        public void addFragments() {
            // Logs whether mFragmentManager is already set when addFragments runs; the test
            // expects true.
            mLog.add("add " + (mFragmentManager != null));
        }

        @Override
        protected void setSelection(int childId, boolean isSelect) {
            mLog.add(childId + ":" + isSelect);
        }

        @Override
        protected void handleMessage(Message msg) {
            mLog.add("msg " + msg.what);
        }

        @Override
        protected void releaseBaseMultiplyFragment() {
        }
    }

    @Test
    public void multiplySwitchesCurrentChildAndHandlesMessages() {
        MultiplyFragment f = add(new MultiplyFragment());
        f.setCurrentFragment(1);
        f.setCurrentFragment(1);
        f.setCurrentFragment(0);
        assertEquals(0, f.getCurrentItem());
        // The message is posted to the fragment's handler and handled only when the looper idles.
        f.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        // "1:false" appears only once, right before "0:true", so repeating child 1 never deselects
        // it.
        assertEquals(List.of("add true", "-1:false", "1:true", "1:true", "1:false", "0:true", "msg 7"), f.mLog);

        // 释放后handler已清除，消息不再送达
        mController.destroy();
        f.sendEmptyMessage(8);
        shadowOf(Looper.getMainLooper()).idle();
        // The last entry stays "msg 7", so message 8 is never handled.
        assertEquals("msg 7", f.mLog.get(f.mLog.size() - 1));
    }
}
