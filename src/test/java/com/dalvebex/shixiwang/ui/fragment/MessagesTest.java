/*
 * Tests the messages tab, whose four pager tabs list the logged-in user's job applications by
 * status, and the paging in BasePullFragment behind them. Before each test, logIn registers a new
 * phone on the stub server, creates a resume and logs the app in. apply posts applications with
 * the user's session, and server.review moves an application to another status. The tests reach
 * each tab's list through the pager adapter's fragment and its mListView field, and drive paging
 * and refresh with scroll-state and touch events, calling settle after each one.
 * ActivityController lifecycle round trips check what reloads when the screen shows again.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.ui.activity.HomeActivity;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.ui.view.RefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.dalvebex.shixiwang.AppHarness.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StubServer server;
    /**
     * The phone identifies the user later in server.review, so it is kept in a field.
     */
    private String phone;
    /**
     * The session is appended to request paths as a suffix, as apply does.
     */
    private String session;

    @Before
    public void logIn() throws Exception {
        server = AppHarness.startServer();
        phone = AppHarness.newPhone();
        JSONObject user = AppHarness.register(phone, "123456");
        session = AppHarness.session(user);
        // The resume is created on the server with the session before the app itself logs in.
        post("/appresume/create" + session, "fullname", "张三", "max_school", "北京大学", "max_major_cn", "计算机",
                "max_education", "70");
        AppHarness.logIn(user);
    }

    /** The four tabs list the applications by status; one sent from a position's detail shows under the first, until viewed. */
    @Test
    public void tabsListApplicationsByStatus() throws Exception {
        // Jobs 1 to 4 start in the first status; the reviews move jobs 2, 3 and 4 to statuses 2, 3
        // and 4, leaving exactly one job for each tab.
        apply("1", "2", "3", "4");
        server.review(phone, "2", 2);
        server.review(phone, "3", 3);
        server.review(phone, "4", 4);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = openMessages(home.get());
        TabLayout tabs = (TabLayout) home.get().findViewById(R.id.tab_indicator);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"投递成功", "已查看", "面试邀请", "不匹配"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            AppHarness.settle();
            // Selecting a tab must also move the pager to the same index.
            assertEquals(i, pager.getCurrentItem());
            // Tab i holds only the job with id i+1.
            assertEquals(Arrays.asList(String.valueOf(i + 1)), jobIds(list(pager, i)));
        }

        // The first tab is selected before leaving, so its list is the one checked on return.
        tabs.getTabAt(0).select();
        // Home is paused and stopped while the detail screen runs, as happens when another
        // activity covers it.
        home.pause().stop();
        PositionDetailActivity detail = Robolectric.buildActivity(PositionDetailActivity.class,
                new Intent().putExtra("jobs_id", "5")).setup().get();
        AppHarness.settle();
        // Applying from the detail screen posts job 5 and shows the success toast.
        detail.findViewById(R.id.tv_send_status).performClick();
        AppHarness.settle();
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        detail.finish();
        // Coming back reloads the first tab: the new application 5 is listed before 1, newest
        // first.
        home.restart().start().resume();
        AppHarness.settle();
        assertEquals(Arrays.asList("5", "1"), jobIds(list(pager, 0)));

        // once both have been viewed, coming back shows the first tab empty
        server.review(phone, "5", 2);
        server.review(phone, "1", 2);
        home.pause().stop().restart().start().resume();
        AppHarness.settle();
        assertEquals(0, rows(list(pager, 0)));
    }

    /** BasePullFragment: page 1 (refresh, coming back) replaces, later pages append, an empty page keeps the page number. */
    @Test
    public void pagingAppendsAndKeepsPageOnEmpty() throws Exception {
        // Eleven applications, ids 10 to 20, fill one page of 10 and leave one for page 2.
        for (int i = 10; i <= 20; i++) {
            apply(String.valueOf(i));
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RefreshListView list = list(openMessages(home.get()), 0);
        assertEquals(10, rows(list));
        loadMore(list);
        assertEquals(11, rows(list));
        // Index 10, the eleventh row, is id 10, the oldest, so the list runs newest first.
        assertEquals("10", jobIds(list).get(10));
        ShadowToast.reset();
        // The empty page 3 leaves the count at 11 and shows the no-more-data toast; the page
        // number stays where it was.
        loadMore(list);
        assertEquals(11, rows(list));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // Ten newer applications push the oldest onto page 3 again: only a repeated request for page 3 finds it.
        for (int i = 21; i <= 30; i++) {
            apply(String.valueOf(i));
        }
        loadMore(list);
        // The repeated page-3 request appends id 10 as a twelfth row, and the earlier copy at
        // index 10 stays, so the list now holds id 10 twice.
        assertEquals(12, rows(list));
        assertEquals("10", jobIds(list).get(11));

        // Refresh reloads page 1, so 12 rows become 10, with the newest, id 30, first.
        pull(list);
        AppHarness.settle();
        assertEquals(10, rows(list));
        assertEquals("30", jobIds(list).get(0));

        // Coming back to the screen starts again from page 1, so load more then brings page 2.
        home.pause().stop().restart().start().resume();
        AppHarness.settle();
        assertEquals(10, rows(list));
        loadMore(list);
        // There are 21 applications, from 30 down to 10, at ten per page, so page 2 starts at
        // index 10 with id 20.
        assertEquals("20", jobIds(list).get(10));
    }

    private void apply(String... jobsIds) throws Exception {
        for (String id : jobsIds) {
            // The session goes on the path as a suffix; jobs_id is the only form field.
            post("/appcompanys/castresume" + session, "jobs_id", id);
        }
    }

    private static ViewPager openMessages(HomeActivity home) {
        home.findViewById(R.id.rb_message).performClick();
        AppHarness.settle();
        return (ViewPager) home.findViewById(R.id.vp_message);
    }

    private static RefreshListView list(ViewPager pager, int tab) {
        return ((BasePullFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab))
                .mListView;
    }

    private static int rows(RefreshListView list) {
        // Header and footer views are subtracted from the adapter count to leave the data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> jobIds(RefreshListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Offset by the header count to reach data row i.
            ids.add(((PositionBean) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getJob_id());
        }
        return ids;
    }

    /** Scrolls to the last row and stops there. */
    private static void loadMore(RefreshListView list) {
        // The last data row is at count minus one minus the footers.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // Idling applies the layout from setSelection before the idle scroll event asks for more.
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHarness.settle();
    }

    /** Drags the list down from its top well past the refresh threshold and lets go. */
    private static void pull(RefreshListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        // Forty moves of 10 px, from y=15 to y=405, make a 400 px drag from the down point at y=5.
        for (int y = 15; y <= 405; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 405, 0));
    }
}
