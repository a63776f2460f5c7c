/*
 * Exercises the activities tab of HomeActivity and its RefreshListView against the stub server.
 * Before each test, openActivitiesTab opens the tab, waits for page 1 and keeps the list in a
 * field. Rows are counted and read through the adapter, skipping header and footer views. loadMore
 * and pull imitate the user gestures that page and refresh the list: they position it with
 * setSelection, idle the main looper so the layout happens, then send scroll-state or touch
 * events. The requested helper reads an ImageView's pending image request by reflection to check
 * which flag icon was asked for.
 */
package com.dalvebex.shixiwang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.domain.ActivityBean;
import com.dalvebex.shixiwang.ui.activity.HomeActivity;
import com.dalvebex.shixiwang.ui.activity.WebViewActivity;
import com.dalvebex.shixiwang.ui.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    private HomeActivity home;
    /**
     * Both fields are set anew before every test by openActivitiesTab.
     */
    private RefreshListView list;

    @Before
    public void openActivitiesTab() {
        AppHarness.startServer();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the bottom tab is what shows the activities list; settle then lets its first
        // request finish, so the list holds page 1 before any test runs.
        home.findViewById(R.id.rb_activity).performClick();
        AppHarness.settle();
        list = (RefreshListView) home.findViewById(R.id.lv_activity);
    }

    /** The first page with its status flags; a row opens its page under its title. */
    @Test
    public void firstPageShowsFlagsAndRowOpensItsPage() {
        assertEquals(10, rows());
        // Indexed by apply_status minus one, so statuses 1, 2 and 3 map to these three icons in
        // order; any other status would throw ArrayIndexOutOfBoundsException here.
        int[] icons = {R.mipmap.icon_activity_will, R.mipmap.icon_activity_ing, R.mipmap.icon_activity_end};
        Set<Integer> statuses = new HashSet<>();
        View view = null;
        for (int i = 0; i < rows(); i++) {
            int status = row(i).getApply_status();
            statuses.add(status);
            // Adapter positions count header views, so data row i sits at i plus the header count;
            // with one header, row 0 is position 1.
            int position = i + list.getHeaderViewsCount();
            list.setSelection(position);
            // setSelection only takes effect on the next layout pass, which runs when the main
            // looper is idled.
            idle();
            // getChildAt indexes visible children only, so the adapter position is offset by the
            // first visible position.
            view = list.getChildAt(position - list.getFirstVisiblePosition());
            assertEquals(row(i).getTitle(), ((TextView) view.findViewById(R.id.tv_job_name)).getText().toString());
            assertEquals(icons[status - 1], requested((ImageView) view.findViewById(R.id.iv_flag)));
        }
        // Page 1 must hold all three statuses, so each flag icon is checked at least once.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), statuses);

        ActivityBean last = row(rows() - 1);
        // After the loop, view holds the last row's item view, so this click opens the page of the
        // last row.
        view.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(last.getTitle(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(last.getLink_url().startsWith("http"));
        assertEquals(last.getLink_url(),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Load more appends the next page, an empty later page says so, a pull to refresh brings back page 1. */
    @Test
    public void loadMoreAppendsAndRefreshReplaces() {
        loadMore();
        // Page 2 adds 2 rows to the 10 from page 1.
        assertEquals(12, rows());
        // The toast is cleared first, so the toast checked below can only come from the next
        // request.
        ShadowToast.reset();
        // The third request finds no rows: the count stays at 12 and the no-more-data toast shows.
        loadMore();
        assertEquals(12, rows());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // A 400 px drag passes the refresh threshold; the refresh replaces the list with page 1,
        // so 12 rows drop back to 10.
        pull(400);
        AppHarness.settle();
        assertEquals(10, rows());
    }

    /** RefreshListView: only a pull past the threshold refreshes; load more fires once until the list completes. */
    @Test
    public void refreshAndLoadMoreTriggers() {
        // calls[0] counts refreshes and calls[1] counts load-more requests; an array lets the
        // anonymous listener change them from inside.
        final int[] calls = new int[2];
        list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // A 20 px drag stays under the threshold, so it must not refresh.
        pull(20);
        assertEquals(0, calls[0]);
        pull(400);
        assertEquals(1, calls[0]);
        pull(400);
        assertEquals("no second refresh while refreshing", 1, calls[0]);
        // Ends the refresh before the load-more checks, so the refresh no longer counts as
        // running.
        list.onRefreshComplete();

        list.setSelection(0);
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("not at the end", 0, calls[1]);
        // The last data row is at count minus one minus the footers; with 10 rows, one header and
        // one footer that is 12 - 1 - 1 = 10.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event while loading must not call onLoadMore again, so the count stays at
        // 1.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);
        // onRefreshComplete also ends the loading state, so the next idle event at the end calls
        // onLoadMore again, bringing the count to 2.
        list.onRefreshComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, calls[1]);
    }

    private int rows() {
        ListAdapter adapter = list.getAdapter();
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // data rows.
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private ActivityBean row(int i) {
        // Data row i is at adapter position i plus the header count.
        return (ActivityBean) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    /** Scrolls to the last row and stops there, as a user does to see more. */
    private void loadMore() {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHarness.settle();
    }

    /** Drags down from the top of the list by dy pixels and lets go. */
    private void pull(int dy) {
        // The list is scrolled to its top and laid out before the drag begins.
        list.setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // All events share the down time t; each MOVE's event time is t plus its y, so time grows
        // with distance.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Moves go in 10 px steps from y=5 up to 5+dy; for dy=400 that is 41 moves ending at
        // y=405, for dy=20 three moves ending at y=25.
        for (int y = 5; y <= 5 + dy; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The UP event at 5+dy ends the gesture at the full drag distance.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 10, MotionEvent.ACTION_UP, x, 5 + dy, 0));
    }

    /** The model of the image request the view was handed (the loader keeps its request in the view's tag). */
    private static Object requested(ImageView view) {
        try {
            // Reads the private model field from whatever request object the tag holds; if the tag
            // is null this throws NullPointerException, and a missing field becomes an
            // AssertionError.
            Field model = view.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(view.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including pending layout passes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
