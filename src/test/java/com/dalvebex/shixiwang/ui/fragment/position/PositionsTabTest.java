/*
 * Tests the home screen's bottom tabs and, in depth, the positions tab: its self-turning ad
 * banner, the five category lists with paging and retry after errors, row clicks, and the city
 * choice shared with the search screen, along with the CityUtil lookups. Each test starts the stub
 * server and builds HomeActivity, settling after every action so responses arrive. shownFragment
 * finds the visible fragment in the content container. rows lays a category's RecyclerView out
 * fully to read every row. chooseCity drives the city list screen from the intent the app started.
 * OkHttpUtils's dispatcher is checked to show that a finished list sends no more requests.
 */
package com.dalvebex.shixiwang.ui.fragment.position;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.activity.ClassifiedSearchActivity;
import com.dalvebex.shixiwang.ui.activity.HomeActivity;
import com.dalvebex.shixiwang.ui.activity.PositionDetailActivity;
import com.dalvebex.shixiwang.ui.activity.PositionSearchActivity;
import com.dalvebex.shixiwang.ui.activity.WebViewActivity;
import com.dalvebex.shixiwang.ui.fragment.ActivityFragment;
import com.dalvebex.shixiwang.ui.fragment.MessageFragment;
import com.dalvebex.shixiwang.ui.fragment.MineFragment;
import com.dalvebex.shixiwang.ui.view.indexBar.IndexActivity;
import com.dalvebex.shixiwang.utils.CityUtil;
import com.netease.hearttouch.htrefreshrecyclerview.HTRefreshRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import static com.dalvebex.shixiwang.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionsTabTest {

    /** The four bottom tabs show positions, activities, messages and mine, one at a time. */
    @Test
    public void homeTabsSwitchBetweenTheFourScreens() {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.settle();
        // The positions fragment shows at start, before any tab is checked.
        assertEquals(PositionFragment.class, shownFragment(home).getClass());
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.rg_tabs);
        // The order ends back on positions, so every check is a real switch away from the tab
        // before it.
        int[] ids = {R.id.rb_activity, R.id.rb_message, R.id.rb_mine, R.id.rb_position};
        Class<?>[] shown = {ActivityFragment.class, MessageFragment.class, MineFragment.class, PositionFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.check(ids[i]);
            AppHarness.settle();
            // shownFragment returns the first visible fragment in fl_content, so this also
            // requires the earlier tab's fragment to be hidden.
            assertEquals(shown[i], shownFragment(home).getClass());
        }
    }

    /**
     * Banner dots follow the ads and turn every 3 s; an ad opens its link; five category tabs list
     * their type and city, a full page loads the next, a failed one is asked again at the next scroll,
     * an empty page stops the paging; a row opens its detail; salary shows per day or negotiable when empty.
     */
    @Test
    public void positionsTabBannerCategoriesPagingAndDetail() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.settle();

        ViewPager banner = (ViewPager) home.findViewById(R.id.vp_top);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_point_container);
        // Three ads give three banner pages and three dots.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Four turns of 3 s go through items 0, 1, 2 and back to 0, which checks that the banner
        // wraps from the last ad to the first; only the dot for the current item is enabled.
        for (int turn = 0; turn < 4; turn++) {
            assertEquals(turn % 3, banner.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                assertEquals(i == turn % 3, dots.getChildAt(i).isEnabled());
            }
            // Advances the main looper's clock by 3 seconds, which runs the banner's delayed turn.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // tapping an ad opens its detail_url, as the server gave it, in WebViewActivity
        List<String> links = new ArrayList<>();
        // The ad list is read straight from the server to compare with what the banner opens.
        JSONArray ads = AppHarness.get("/appad").getJSONArray("data");
        for (int i = 0; i < ads.length(); i++) {
            links.add(ads.getJSONObject(i).getString("detail_url"));
        }
        List<String> opened = new ArrayList<>();
        // Every page view the pager has created is clicked; the equality below requires these to
        // cover all three ads.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("url_web"));
        }
        // Pager children need not be in adapter order, so both lists are sorted before they are
        // compared.
        Collections.sort(links);
        Collections.sort(opened);
        assertEquals(links, opened);

        TabLayout tabLayout = (TabLayout) home.findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("最新职位", "实习精选", "志愿者", "初级工作", "海外职位"), titles);

        // Indexes 0, 2 and 4 are used as the first, third and fifth tabs, so this list must be in
        // tab order.
        List<Fragment> categories = shownFragment(home).getChildFragmentManager().getFragments();
        // overseas (310) lists city 538 only
        for (View row : rows(categories.get(4))) {
            assertEquals("海外", text(row, R.id.tv_company_district));
        }
        // Five overseas positions in all, each showing the district checked above.
        assertEquals(5, rows(categories.get(4)).size());
        // volunteers (311) in 北京, 上海, 广州: the empty salary is negotiable, the others per day
        List<String> salaries = new ArrayList<>();
        for (View row : rows(categories.get(2))) {
            assertTrue(text(row, R.id.tv_job_name).contains("志愿者"));
            salaries.add(text(row, R.id.tv_company_salary));
        }
        assertEquals(Arrays.asList("薪资面议", "薪资面议", "薪资面议", "【￥50/天】"), salaries);

        // newest (314): 14 in 北京, 上海, 广州; a full first page, the rest on the second, then an empty third
        Fragment newest = categories.get(0);
        // The RecyclerView is the first child of the HTRefreshRecyclerView root; scroll events are
        // sent to it directly.
        RecyclerView list = (RecyclerView) ((HTRefreshRecyclerView) newest.getView()).getChildAt(0);
        assertEquals(10, rows(newest).size());
        // The dispatcher is taken now so the test can later check that no call is running or
        // queued.
        Dispatcher dispatcher = OkHttpUtils.getOkHttpClient().dispatcher();
        // a failed load more shows its toast and lets the next scroll try again
        AppHarness.goOffline();
        // Offline, the idle scroll state asks for page 2, the request fails and the error toast
        // shows.
        scrollToEnd(list);
        AppHarness.settle();
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
        // Restarting the server loads nothing by itself: the rows stay at 10 until the next idle
        // scroll retries page 2, which brings the total to 14.
        AppHarness.startServer();
        assertEquals(10, rows(newest).size());
        scrollToEnd(list);
        AppHarness.settle();
        assertEquals(14, rows(newest).size());
        // Page 3 is empty, so the count stays at 14.
        scrollToEnd(list);
        AppHarness.settle();
        assertEquals(14, rows(newest).size());
        // After the empty page, a further idle scroll sends no request, so the dispatcher holds
        // nothing; no settle is needed because no request should be pending.
        scrollToEnd(list);
        assertEquals(0, dispatcher.runningCallsCount() + dispatcher.queuedCallsCount());

        View first = rows(newest).get(0);
        assertEquals("运维开发实习生", text(first, R.id.tv_job_name));
        // The first row carries jobs_id 39, which the detail intent must pass on.
        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PositionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("39", detail.getStringExtra("jobs_id"));
    }

    /**
     * The city on the positions tab and on the search screen opens the city list; the choice shows
     * on both and the results search in its code; their salary is negotiable when empty.
     */
    @Test
    public void chosenCityShowsOnTabAndSearchAndFiltersResults() {
        AppHarness.startServer();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AppHarness.settle();
        home.findViewById(R.id.tv_city_select).performClick();
        // chooseCity builds IndexActivity from the started intent and taps the named city.
        chooseCity(shadowOf(home).getNextStartedActivity(), "上海市");
        // The label is checked only after a pause and resume round trip, when home shows the new
        // city.
        controller.pause().resume();
        assertEquals("上海市", ((TextView) home.findViewById(R.id.tv_city_select)).getText().toString());

        home.findViewById(R.id.tv_position_search_box).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PositionSearchActivity.class.getName(), intent.getComponent().getClassName());
        // Search is built from home's own intent, and its city label starts as the city chosen on
        // home.
        ActivityController<PositionSearchActivity> search = Robolectric.buildActivity(PositionSearchActivity.class, intent).setup();
        TextView city = (TextView) search.get().findViewById(R.id.tv_city);
        assertEquals("上海市", city.getText().toString());
        city.performClick();
        chooseCity(shadowOf(search.get()).getNextStartedActivity(), "深圳市");
        search.pause().resume();
        assertEquals("深圳市", city.getText().toString());
        // The city chosen on search also shows on home after it resumes, so both screens read the
        // same choice.
        controller.pause().resume();
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.tv_city_select)).getText().toString());

        EditText word = (EditText) search.get().findViewById(R.id.et_search);
        word.setText("餐补");
        // The search action on the editor starts ClassifiedSearchActivity with the keyword.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ClassifiedSearchActivity results = Robolectric.buildActivity(ClassifiedSearchActivity.class,
                shadowOf(search.get()).getNextStartedActivity()).setup().get();
        AppHarness.settle();
        ListAdapter rows = ((ListView) results.findViewById(R.id.lv_listview)).getAdapter();
        List<String> shown = new ArrayList<>();
        // Walks the adapter backwards and inserts each salary at index 0, so shown ends in adapter
        // order; rows without a district view are skipped.
        for (int i = rows.getCount() - 1; i >= 0; i--) {
            View row = rows.getView(i, null, null);
            if (row.findViewById(R.id.tv_company_district) != null) {
                assertEquals("深圳市", text(row, R.id.tv_company_district));
                shown.add(0, text(row, R.id.tv_company_salary));
            }
        }
        // Two results fall in the chosen city: the first has an empty salary and shows as
        // negotiable, the second shows its amount in a different format from the category rows.
        assertEquals(Arrays.asList("薪资面议", "￥180"), shown);
    }

    /** CityUtil: codes by full or partial name (北京 always 1), names by the whole code, null for unknown ones. */
    @Test
    public void cityLookupsByNameAndCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("328", CityUtil.getCityCode(context, "深圳市"));
        assertEquals("326", CityUtil.getCityCode(context, "广州"));
        assertEquals("1", CityUtil.getCityCode(context, "北京"));
        assertNull(CityUtil.getCityCode(context, "火星市"));
        assertEquals("深圳市", CityUtil.getCityName(context, "328"));
        assertEquals("上海市", CityUtil.getCityName(context, "2"));
        assertEquals("南宁市", CityUtil.getCityName(context, "28"));
        assertNull(CityUtil.getCityName(context, "999"));
        assertNull(CityUtil.getCityName(context, "6"));
    }

    private static void chooseCity(Intent intent, String name) {
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        ListView cities = (ListView) index.findViewById(R.id.lv_city);
        for (int i = 0; i < cities.getCount(); i++) {
            if (name.equals(cities.getItemAtPosition(i))) {
                // performItemClick with a null view still fires the list's item click listener;
                // any item that matches the name is clicked.
                cities.performItemClick(null, i, i);
            }
        }
        // Choosing a city must close the list screen.
        assertTrue(index.isFinishing());
    }

    private static Fragment shownFragment(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in fl_content count; null is returned when none of them is
            // visible.
            if (fragment.getId() == R.id.fl_content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Lays the category's list out tall enough for every row and returns the rows. */
    private static List<View> rows(Fragment category) {
        RecyclerView list = (RecyclerView) ((HTRefreshRecyclerView) category.getView()).getChildAt(0);
        // An exact 100000 px height makes the RecyclerView lay out a child for every adapter row,
        // so the list returned holds all the rows, not only the visible ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Calls onScrollStateChanged with the idle state without moving the list; the tests rely
        // on this call alone to ask for the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
