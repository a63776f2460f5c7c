/*
 * Covers the search flow in three steps. The search screen shows server hot words and a saved
 * history. The results screen pages, refreshes and filters its list. The list adapters must keep
 * each reused row showing its own job's logo. The helpers below do the screen work: search types a
 * word and checks the started intent; rows and column read the list through its adapter. layOut,
 * scrollToEnd and pullToRefresh fake the gestures that make the list load more or reload. choose
 * picks an item from the latest filter dialog. Tests run against the harness server and call
 * AppHarness.settle after any action that waits on an answer.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.ui.adapter.ClassifiedSearchListAdapter;
import com.dalvebex.shixiwang.ui.adapter.PositionFragmentListAdapter;
import com.dalvebex.shixiwang.ui.adapter.PositionFragmentListAdapter1;
import com.dalvebex.shixiwang.ui.view.RefreshListView;
import com.dalvebex.shixiwang.utils.SharePrefUtils;
import com.google.gson.Gson;
import com.zhy.base.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PositionsSearchTest {

    /**
     * The trade dictionary's address, which is also the preference key its answer is kept under.
     */
    private static final String TRADES = "http://www.jobsite.example/tool/apptrades";

    /**
     * Hot words from the server; a search adds its word to the history, newest first, no repeats,
     * at most 20; the history survives reopening and "clear" empties it; words and searches open results.
     */
    @Test
    public void searchScreenHotWordsAndHistory() {
        AppHarness.startServer();
        // The controller is kept so the screen can be destroyed and rebuilt to show the history
        // persists.
        ActivityController<PositionSearchActivity> controller = Robolectric.buildActivity(PositionSearchActivity.class).setup();
        PositionSearchActivity screen = controller.get();
        AppHarness.settle();
        ViewGroup hot = (ViewGroup) screen.findViewById(R.id.multiTextViewsTop);
        assertEquals(Arrays.asList("Java", "产品经理", "运营", "设计", "志愿者"), texts(hot));
        hot.getChildAt(1).performClick();
        assertResultsFor(screen, "产品经理");

        // Searching Java, 运营, Java leaves [运营, Java]: the repeat moves Java to the front instead
        // of adding a second entry.
        search(screen, "Java");
        search(screen, "运营");
        search(screen, "Java");
        ViewGroup history = (ViewGroup) screen.findViewById(R.id.multiTextViewsBottom);
        assertEquals(Arrays.asList("运营", "Java"), texts(history));
        List<String> words = new ArrayList<>();
        // Twenty new words push out the earlier two, so the history is exactly w19 down to w0,
        // newest first.
        for (int i = 0; i < 20; i++) {
            search(screen, "w" + i);
            words.add(0, "w" + i);
        }
        assertEquals(words, texts(history));
        // Drops any intents still queued, so assertResultsFor reads the one started by the history
        // click.
        shadowOf(screen).clearNextStartedActivities();
        history.getChildAt(0).performClick();
        assertResultsFor(screen, "w19");

        // Destroying and rebuilding shows the history came back from storage, not from the old
        // view.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(PositionSearchActivity.class).setup();
        screen = controller.get();
        history = (ViewGroup) screen.findViewById(R.id.multiTextViewsBottom);
        assertEquals(words, texts(history));
        screen.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getChildCount());
        controller.pause().stop().destroy();
        // A third screen finds the history still empty, so clearing also empties storage.
        screen = Robolectric.buildActivity(PositionSearchActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.multiTextViewsBottom)).getChildCount());
    }

    /**
     * Results for the keyword in the chosen city; load more appends the next page, refresh goes
     * back to the first; the trade, job type and education filters list "不限" and their dictionary by
     * code, cache it under its address and filter the list; a row opens its detail.
     */
    @Test
    public void resultsLoadMoreRefreshFiltersAndDetail() {
        AppHarness.startServer();
        // The keyword arrives as an extra and is copied into the search box.
        ClassifiedSearchActivity results = Robolectric.buildActivity(ClassifiedSearchActivity.class,
                new Intent().putExtra(PositionSearchActivity.KEY_WORD, "公司")).setup().get();
        AppHarness.settle();
        RefreshListView list = (RefreshListView) results.findViewById(R.id.lv_listview);
        assertEquals("公司", ((EditText) results.findViewById(R.id.et_search)).getText().toString());
        // The first page holds 10 rows.
        assertEquals(10, rows(list).size());
        List<String> firstPage = column(list, R.id.tv_job_name);

        // Reaching the end appends the next page: 12 rows, with the first 10 unchanged.
        scrollToEnd(list);
        assertEquals(12, rows(list).size());
        assertEquals(firstPage, column(list, R.id.tv_job_name).subList(0, 10));
        for (String district : column(list, R.id.tv_company_district)) {
            assertEquals("北京市", district);
        }
        // A further scroll adds nothing, as all 12 matches are already shown.
        scrollToEnd(list);
        assertEquals(12, rows(list).size());
        // a filter dialog closed without a choice leaves the pages as they were
        results.findViewById(R.id.ll_search_by_trade).performClick();
        AppHarness.settle();
        ShadowDialog.getLatestDialog().cancel();
        scrollToEnd(list);
        assertEquals(12, rows(list).size());

        // Refresh goes back to the first 10 rows and shows a toast.
        pullToRefresh(list);
        assertEquals(firstPage, column(list, R.id.tv_job_name));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());

        results.findViewById(R.id.ll_search_by_trade).performClick();
        AppHarness.settle();
        assertEquals(Arrays.asList("不限", "计算机软件", "互联网/电子商务", "IT服务", "电子技术/半导体", "金融/银行",
                "教育/培训", "广告/会展/公关", "媒体/出版/影视", "咨询/管理", "快速消费品", "非营利组织", "贸易/进出口"),
                choose("行业领域", "互联网/电子商务"));
        // Choosing a trade leaves 7 rows and puts the trade in the first title.
        assertEquals(7, rows(list).size());
        assertEquals("互联网/电子商务", ((TextView) results.findViewById(R.id.title1)).getText().toString());
        // The dictionary answer is kept in preferences under its address, which the later step
        // relies on.
        assertTrue(SharePrefUtils.getString(results, TRADES, "").contains("互联网/电子商务"));

        results.findViewById(R.id.ll_search_by_position_type).performClick();
        AppHarness.settle();
        assertEquals(Arrays.asList("不限", "海外职位", "志愿者", "初级工作", "实习精选", "日常实习"), choose("工作类型", "初级工作"));
        assertEquals(Arrays.asList("助理讲师", "初级Java工程师"), column(list, R.id.tv_job_name));
        assertEquals("初级工作", ((TextView) results.findViewById(R.id.title2)).getText().toString());
        // Choosing a job type puts the first title back to its default label, so only the latest
        // filter shows as chosen.
        assertEquals("行业领域", ((TextView) results.findViewById(R.id.title1)).getText().toString());

        results.findViewById(R.id.ll_search_by_education).performClick();
        AppHarness.settle();
        assertEquals(Arrays.asList("不限", "初中", "高中", "中技", "中专", "大专", "本科", "硕士", "博士", "博士后"),
                choose("学历要求", "硕士"));
        assertEquals(Arrays.asList("硕士"), column(list, R.id.tv_edu));
        assertEquals("硕士", ((TextView) results.findViewById(R.id.title3)).getText().toString());
        assertEquals("工作类型", ((TextView) results.findViewById(R.id.title2)).getText().toString());

        // the second time the trade dictionary comes from the preferences kept under its address
        SharePrefUtils.putString(results, TRADES, "{\"result_code\":1,\"result_message\":\"\",\"data\":{\"12\":\"贸易\",\"3\":\"IT\"}}");
        results.findViewById(R.id.ll_search_by_trade).performClick();
        // Picking 不限 brings back the unfiltered first page.
        assertEquals(Arrays.asList("不限", "IT", "贸易"), choose("行业领域", "不限"));
        assertEquals(firstPage, column(list, R.id.tv_job_name));

        rows(list).get(0).performClick();
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(PositionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row of that page is job 32.
        assertEquals("32", detail.getStringExtra("jobs_id"));
    }

    /**
     * The results list, and the list adapters no screen reaches: a row bound to a job whose logo is still loading and
     * at once reused for a job whose logo Glide holds keeps the second logo once the first has come.
     */
    @Test
    public void reusedRowShowsItsOwnJobsLogo() throws Exception {
        // Each job gets its own logo address, ending in its index 0 to 3.
        String logos = AppHarness.startServer().baseUrl() + "/static/reused";
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        List<PositionBean> jobs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Gson reads this loose JSON, with an empty salary and that logo address.
            jobs.add(new Gson().fromJson("{salary:'',logo_src:'" + logos + i + ".png'}", PositionBean.class));
        }
        ListView parent = new ListView(context);
        BaseAdapter[] adapters = {new ClassifiedSearchListAdapter(context, R.layout.item_position, jobs),
                new PositionFragmentListAdapter(context, R.layout.item_position, jobs)};
        // Job 0's logo is loaded fully and its bitmap held to compare against.
        Bitmap held = logo(adapters[0].getView(0, null, parent));
        for (int i = 0; i < 2; i++) {
            // A row is bound to job i+1 while that logo is still loading, then at once reused for
            // job 0.
            View row = adapters[i].getView(i + 1, null, parent);
            adapters[i].getView(0, row, parent);
            // A fresh row for job i+1 waits until that logo has come, so the first row's request
            // has finished by now too.
            logo(adapters[i].getView(i + 1, null, parent));
            // The reused row must still hold job 0's exact bitmap, not job i+1's late one.
            assertSame(held, logo(row));
        }
        // The recycler adapter repeats the case: bind job 3, rebind to 0, then let job 3's logo
        // arrive in another holder.
        PositionFragmentListAdapter1 recycler = new PositionFragmentListAdapter1(context, R.layout.item_position, jobs);
        ViewHolder holder = recycler.onCreateViewHolder(parent, 0);
        recycler.onBindViewHolder(holder, 3);
        recycler.onBindViewHolder(holder, 0);
        ViewHolder other = recycler.onCreateViewHolder(parent, 0);
        recycler.onBindViewHolder(other, 3);
        logo(other.getConvertView());
        assertSame(held, logo(holder.getConvertView()));
    }

    /** Runs the main looper until Glide has put a 250 px logo (the placeholder is 320) into the row. */
    private static Bitmap logo(View row) throws InterruptedException {
        ImageView logo = (ImageView) row.findViewById(R.id.iv_company_logo);
        // Up to 500 rounds of 20 ms, about ten seconds. If the logo never comes, the cast in the
        // return fails or a wrong bitmap is returned.
        for (int i = 0; i < 500 && !(logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 250); i++) {
            Thread.sleep(20);
            // Idling runs the tasks that loading posts to the main thread, which is where the
            // drawable is set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) logo.getDrawable()).getBitmap();
    }

    private static void search(PositionSearchActivity screen, String word) {
        EditText input = (EditText) screen.findViewById(R.id.et_search);
        input.setText(word);
        // Sending the search action is what starts the results screen; setText alone starts
        // nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertResultsFor(screen, word);
    }

    private static void assertResultsFor(PositionSearchActivity screen, String word) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassifiedSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(word, intent.getStringExtra(PositionSearchActivity.KEY_WORD));
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast fails.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Checks the latest select dialog's title, picks the item and returns all items. */
    private static List<String> choose(String title, String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up among all texts in the dialog, since its view is not read
        // directly.
        assertTrue(texts(dialog).contains(title));
        ListView items = dialog.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(items.getItemAtPosition(i).toString());
        }
        // The clicked view is null. An item not in the list gives index -1.
        items.performItemClick(null, names.indexOf(item), names.indexOf(item));
        AppHarness.settle();
        return names;
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // Walks the view tree breadth-first from the decor view, collecting the text of every
        // TextView.
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return texts;
    }

    private static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows without a job name view are left out, so counts cover position rows only.
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.tv_job_name) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> column(ListView list, int id) {
        List<String> column = new ArrayList<>();
        for (View row : rows(list)) {
            column.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return column;
    }

    private static void layOut(ListView list) {
        // A 480 by 100000 exact size lays out every row, so the last row counts as on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
    }

    private static void scrollToEnd(RefreshListView list) {
        layOut(list);
        // An idle scroll state after layout makes the list run its end-of-list check and load
        // more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHarness.settle();
    }

    private static void pullToRefresh(RefreshListView list) {
        layOut(list);
        // Selecting row 0 and laying out again puts the list at its top, which the pull needs.
        list.setSelection(0);
        layOut(list);
        long now = SystemClock.uptimeMillis();
        // A 590 px drag down, from y 10 to 600, then release, triggers the refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        AppHarness.settle();
    }
}
