/*
 * Tests the collected-positions screens. Each scenario makes a fresh user on the stub server,
 * collects job ids 1 to n through the server API and stores the login so the app sends that
 * session. It then opens a collection screen and settles. Paging is driven by placing the list on
 * its last row and handing the list's own scroll listener an idle state. Row counts leave out the
 * footer, and server state is read separately through getcolljobs so list and server can be
 * compared after deletes.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
    }

    /** A fresh logged-in user who collected positions 1..count (the server lists the newest first). */
    private String userWith(int count) throws Exception {
        JSONObject user = DetailTest.newUser(false);
        String session = AppHarness.session(user);
        for (int i = 1; i <= count; i++) {
            // Collected in order 1, 2, ..., so with the newest first a count of 12 shows rows 12,
            // 11, 10 at the top.
            AppHarness.post("/appcompanys/collejobs" + session, "jobs_id", String.valueOf(i));
        }
        AppHarness.logIn(user);
        return session;
    }

    private int serverCount(String session) throws Exception {
        // Reads page 1 only, which covers the three collections the delete tests keep at most.
        return AppHarness.get("/appcompanys/getcolljobs" + session + "&page=1").getJSONArray("data").length();
    }

    private static Collection1Activity open() {
        Collection1Activity activity = Robolectric.buildActivity(Collection1Activity.class).setup().get();
        AppHarness.settle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_collection);
    }

    private static int rows(Activity activity) {
        // The adapter count includes the footer view, so it is subtracted to count data rows only.
        return list(activity).getAdapter().getCount() - list(activity).getFooterViewsCount();
    }

    /** Scrolls to the footer and stops there, as a user's fling to the end does. */
    private static void scrollToEnd(Collection1Activity activity) throws Exception {
        stopAtEnd(activity);
        AppHarness.settle();
    }

    private static void stopAtEnd(Collection1Activity activity) throws Exception {
        ListView list = list(activity);
        list.setSelection(list.getCount() - 2); // the last row; the footer itself takes no selection
        shadowOf(Looper.getMainLooper()).idle();
        // The footer must be the last visible position, so the idle event below arrives with the
        // list at its end.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // The screen's listener is read from AbsListView's private field and given
        // SCROLL_STATE_IDLE directly, as it would be after a fling comes to rest.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** From the Mine tab the list opens, the end loads the next page, then says no more; a row opens its detail. */
    @Test
    public void mineTabOpensCollectionsThatPageAndOpenDetail() throws Exception {
        userWith(12);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.settle();
        home.findViewById(R.id.rb_mine).performClick();
        AppHarness.settle();
        home.findViewById(R.id.rel_collection).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Collection1Activity.class.getName(), intent.getComponent().getClassName());

        Collection1Activity activity = Robolectric.buildActivity(Collection1Activity.class, intent).setup().get();
        AppHarness.settle();
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The first page holds 10 of the 12; one scroll to the end loads the last 2, and the next
        // finds no more.
        assertEquals(10, rows(activity));
        scrollToEnd(activity);
        assertEquals(12, rows(activity));
        scrollToEnd(activity);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(activity));

        ListView list = list(activity);
        PositionBean third = (PositionBean) list.getAdapter().getItem(2);
        // Newest first, so index 2 of 12 collected jobs is job 10.
        assertEquals("10", third.getJob_id());
        // A real row view is passed, as a touch would pass one, and the started intent must carry
        // that row's job id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("jobs_id"));
    }

    /** Paging rule: a full page of 10 asks for the next one, a shorter page says there is no more. */
    @Test
    public void onlyAFullPageLoadsMore() throws Exception {
        userWith(10);
        Collection1Activity full = open();
        // Clears toasts left over from opening, so the null check sees only this scroll's result.
        ShadowToast.reset();
        scrollToEnd(full);
        // Exactly 10 rows may have more behind them, so the first scroll shows no toast and adds
        // no rows; the second reports the end.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(full));
        scrollToEnd(full);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        userWith(9);
        Collection1Activity shortPage = open();
        ShadowToast.reset();
        // Nine rows is fewer than a page, so the first scroll already reports the end.
        scrollToEnd(shortPage);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(9, rows(shortPage));
    }

    /** A swiped row's delete removes it on the server and in the list; "清空" asks, then clears all. */
    @Test
    public void swipeDeletesOneAndCleanAllClearsAfterAsking() throws Exception {
        String session = userWith(3);
        Collection1Activity activity = open();
        ListView list = list(activity);
        View row = list.getChildAt(0);
        // Aims at the vertical middle of the first row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Press near the right edge, move left in 20-pixel steps almost to x 0, then release: a
        // left swipe. 300 ms of looper time lets the reveal finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int x = list.getWidth() - 30; x > 0; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View delete = row.findViewById(R.id.tv_delete);
        assertTrue(delete.getWidth() > 0);
        // The row's second child has slid left by at least the delete button's width, so the
        // button is exposed.
        assertTrue(((android.view.ViewGroup) row).getChildAt(1).getTranslationX() <= -delete.getWidth());
        delete.performClick();
        AppHarness.settle();
        assertEquals(2, rows(activity));
        assertEquals(2, serverCount(session));
        // The first row was job 3, the newest, so after its delete job 2 leads.
        assertEquals("2", ((PositionBean) list.getAdapter().getItem(0)).getJob_id());

        activity.findViewById(R.id.tv_clean_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone deletes nothing on the server.
        assertEquals(2, serverCount(session));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals(0, rows(activity));
        assertEquals(0, serverCount(session));

        activity.findViewById(R.id.tv_clean_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        // With nothing left, confirming clean-all shows the empty-collection toast.
        assertEquals("当前没有收藏任何职位,请收藏", ShadowToast.getTextOfLatestToast());
    }

    /** Two rows deleted before the first answer is handled: each answer removes its own row, on both collection screens. */
    @Test
    public void twoQuickDeletesRemoveTheirOwnRows() throws Exception {
        // The same scenario runs on both screens, each with a new user holding three jobs.
        for (Class<? extends Activity> screen : new Class[]{Collection1Activity.class, CollectionActivity.class}) {
            String session = userWith(3);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AppHarness.settle();
            ListView list = list(activity);
            list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            // Waits until the first delete's call has left the dispatcher; its callback is posted
            // to the main looper, which isn't idled here, so it runs only after the second tap.
            while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                Thread.sleep(10); // the first answer is in, but the screen handles it after the second tap
            }
            list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
            AppHarness.settle();
            // Rows 0 and 1 were jobs 3 and 2, so the single row left must be job 1, as on the
            // server.
            assertEquals(1, rows(activity));
            assertEquals("1", ((PositionBean) list.getAdapter().getItem(0)).getJob_id());
            assertEquals(1, serverCount(session));
        }
    }

    /** Tapping the "加载更多中..." row while a slow next page loads opens nothing. */
    @Test
    public void tappingTheLoadingFooterOpensNothing() throws Exception {
        userWith(12);
        Collection1Activity activity = open();
        ListView list = list(activity);
        // A socket that listens but never answers leaves the next-page request hanging, which
        // keeps the footer in its loading state.
        try (ServerSocket slow = new ServerSocket(0)) {
            // Only the app is redirected; the stub server stays up for the restore below.
            System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + slow.getLocalPort());
            stopAtEnd(activity);
            shadowOf(Looper.getMainLooper()).idle();
            View footer = list.getChildAt(list.getChildCount() - 1);
            assertEquals("加载更多中...", ((TextView) footer).getText().toString());
            assertEquals(View.VISIBLE, footer.getVisibility());
            float y = footer.getTop() + footer.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // A tap at x 10 on the loading footer.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Cancels the hanging page request before the socket closes.
            OkHttpUtils.getOkHttpClient().dispatcher().cancelAll();
        }
        // Points the property back at the stub server and settles the cancelled call, so neither
        // leaks into the next test.
        AppHarness.startServer();
        AppHarness.settle();
    }
}
