/*
 * Drives PositionDetailActivity under Robolectric against the harness server, opening a position
 * by its jobs id and checking what the position tab, company tab, map and share actions show.
 * Tests make users through newUser and AppHarness.logIn, open screens through openDetail, and call
 * AppHarness.settle after each click that waits on an answer, before asserting. Screens share no
 * fields. A collect or apply made in one activity is seen only through the server, by a second
 * activity opened on the same id. Visitor and login state pass through the preferences.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.baidu.BaiduMapActivity;
import com.dalvebex.shixiwang.bean.PositionBean;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.dalvebex.shixiwang.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's requests have a server to reach.
        AppHarness.startServer();
    }

    /** Registers a fresh user (with a resume when asked) on the server; returns its account data. */
    static JSONObject newUser(boolean withResume) throws Exception {
        // A new phone per call gives each test its own user, so collect and apply start unset, as
        // the first assertions on those labels require.
        JSONObject user = AppHarness.register(AppHarness.newPhone(), "secret1");
        if (withResume) {
            // The resume goes out under the new user's session, before any screen opens, so an
            // apply made later in the test finds it on the server.
            AppHarness.post("/appresume/create" + AppHarness.session(user), "fullname", "张三", "max_school", "北大",
                    "max_major_cn", "计算机", "max_education", "2");
        }
        return user;
    }

    /**
     * Passing the id as an extra is the only way the screen learns which position to load.
     */
    static PositionDetailActivity openDetail(String jobsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class)
                .putExtra(PositionDetailActivity.JOBS_ID, jobsId);
        // setup runs create, start and resume; settle then lets the detail answer arrive, so
        // callers can read views at once.
        PositionDetailActivity activity = Robolectric.buildActivity(PositionDetailActivity.class, intent).setup().get();
        AppHarness.settle();
        return activity;
    }

    private static Drawable leftIcon(TextView view) {
        // Index 0 of the compound drawables is the left one; the collect checks compare the
        // resource it was made from.
        return view.getCompoundDrawables()[0];
    }

    /** The fields and tags show, long text opens and closes, collect/uncollect and apply change the bar. */
    @Test
    public void detailShowsPositionCollectsAndApplies() throws Exception {
        AppHarness.logIn(newUser(true));
        PositionDetailActivity activity = openDetail("1");
        assertEquals("【￥200/天】", text(activity, R.id.tv_company_salary));
        assertEquals("星辰互联科技有限公司", text(activity, R.id.tv_company_name));
        // Only the city prefix of the district text is fixed, so just that part is checked.
        assertTrue(text(activity, R.id.tv_work_location_district).startsWith("北京市"));
        ViewGroup tags = (ViewGroup) activity.findViewById(R.id.tv_welfare);
        // Each welfare tag of position 1 becomes one child view, in the server's order.
        assertEquals(3, tags.getChildCount());
        assertEquals("导师带教", ((TextView) tags.getChildAt(0)).getText().toString());

        TextView contents = (TextView) activity.findViewById(R.id.tv_job_contents);
        TextView showAll = (TextView) activity.findViewById(R.id.tv_show_all);
        // Position 1 has contents long enough to be cut off, so "show all" is visible from the
        // start.
        assertEquals(View.VISIBLE, showAll.getVisibility());
        showAll.performClick();
        assertEquals("收起", showAll.getText().toString());
        // Expanding lifts the limit to 100 lines; the next click sets it back to 6 and restores
        // the label.
        assertEquals(100, contents.getMaxLines());
        showAll.performClick();
        assertEquals("显示全部", showAll.getText().toString());
        assertEquals(6, contents.getMaxLines());

        TextView collect = activity.mCollecStatusTextView;
        assertEquals("收藏职位", collect.getText().toString());
        collect.performClick();
        AppHarness.settle();
        assertEquals("取消收藏", collect.getText().toString());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ico_jobdetails_collect_h, shadowOf(leftIcon(collect)).getCreatedFromResId());
        // A second screen on the same id reads the collect from the server and words it "已收藏", not
        // the "取消收藏" the clicked screen shows.
        assertEquals("已收藏", text(openDetail("1"), R.id.tv_collec_status));
        // A second click on the same view uncollects, and the label and left icon go back to their
        // unset values.
        collect.performClick();
        AppHarness.settle();
        assertEquals("收藏职位", collect.getText().toString());
        assertEquals(R.mipmap.ico_jobdetails_collect, shadowOf(leftIcon(collect)).getCreatedFromResId());

        // Applying changes the label at once, and a fresh screen on the same id shows the same
        // state from the server.
        activity.mSendStatusTextView.performClick();
        AppHarness.settle();
        assertEquals("已投递", activity.mSendStatusTextView.getText().toString());
        assertEquals("已投递", text(openDetail("1"), R.id.tv_send_status));
    }

    /** Leaving for the company tab before the detail or a collect answers drops the late answer; back on the tab it loads again. */
    @Test
    public void answersAfterLeavingTheTabAreDropped() throws Exception {
        AppHarness.logIn(newUser(true));
        // Only create and start run, with no settle, so the detail request is still unanswered
        // when the tab changes.
        PositionDetailActivity activity = Robolectric.buildActivity(PositionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PositionDetailActivity.class)
                        .putExtra(PositionDetailActivity.JOBS_ID, "1")).create().start().get();
        // The first pass leaves with only the detail request pending; the second also leaves a
        // collect request pending.
        for (boolean collect : new boolean[]{false, true}) {
            if (collect) {
                activity.mCollecStatusTextView.performClick();
            }
            activity.findViewById(R.id.rb_company_detail).performClick();
            // Committing the fragment switch before settle makes the answers arrive after the
            // position tab is gone.
            activity.getSupportFragmentManager().executePendingTransactions();
            AppHarness.settle();
            activity.findViewById(R.id.rb_position_detail).performClick();
            // Coming back loads the detail again, so the company name shows even though the
            // earlier answer was dropped.
            AppHarness.settle();
            assertEquals("星辰互联科技有限公司", text(activity, R.id.tv_company_name));
        }
        // The collect from the second pass still reached the server, and the reloaded tab shows
        // it.
        assertEquals("已收藏", text(activity, R.id.tv_collec_status));
    }

    /** Display branches: empty salary reads as negotiable, short text has no "show all", off line hides the bar. */
    @Test
    public void salaryShortTextAndOffLineBranches() {
        // Position 26 has an empty salary and contents short enough to fit in the collapsed lines.
        PositionDetailActivity shortText = openDetail("26");
        assertEquals("薪资面议", text(shortText, R.id.tv_company_salary));
        assertEquals(View.INVISIBLE, shortText.findViewById(R.id.tv_show_all).getVisibility());
        // The off-line marker stays hidden and the bottom bar stays shown while the position is on
        // line.
        assertEquals(View.INVISIBLE, shortText.findViewById(R.id.iv_is_out).getVisibility());
        assertEquals(View.VISIBLE, shortText.llBottom.getVisibility());

        // Position 9 is off line: the salary still shows, but the marker appears and the bottom
        // bar hides.
        PositionDetailActivity offLine = openDetail("9");
        assertEquals("【￥150/天】", text(offLine, R.id.tv_company_salary));
        assertEquals(View.VISIBLE, offLine.findViewById(R.id.iv_is_out).getVisibility());
        assertEquals(View.INVISIBLE, offLine.llBottom.getVisibility());
    }

    /** A visitor is asked to log in before collecting; an expired login is sent to the login screen. */
    @Test
    public void visitorAndExpiredLoginGoToLogin() throws Exception {
        // Nobody logs in here; the visitor flag alone makes collect open a dialog.
        SharePrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "isVisitor", true);
        PositionDetailActivity visitor = openDetail("2");
        visitor.mCollecStatusTextView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts LoginActivity and finishes the detail screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(visitor.isFinishing());

        // The server refuses this token, so applying brings the expiry toast and the login screen,
        // and the apply label keeps its unset text.
        AppHarness.logIn(new JSONObject().put("user_id", "1").put("token", "expired"));
        PositionDetailActivity expired = openDetail("2");
        expired.mSendStatusTextView.performClick();
        AppHarness.settle();
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("投个简历", expired.mSendStatusTextView.getText().toString());
    }

    /** The company tab shows the company and its positions; a row opens that position's detail. */
    @Test
    public void companyTabListsPositionsThatOpenTheirDetail() {
        // Runs with nobody logged in.
        PositionDetailActivity activity = openDetail("4");
        activity.findViewById(R.id.rb_company_detail).performClick();
        AppHarness.settle();
        // The bottom bar belongs to the position tab and hides on the company tab.
        assertEquals(View.INVISIBLE, activity.llBottom.getVisibility());
        assertEquals("100-499人", text(activity, R.id.tv_company_employee_count));
        ListView list = (ListView) activity.findViewById(R.id.lv_company_positon);
        // The positions sub-tab swaps the scroll view for the list.
        activity.findViewById(R.id.rb_company_position).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sv_scrollview).getVisibility());
        assertTrue(list.getAdapter().getCount() >= 3);
        // A positive height shows the list has been sized to hold its rows.
        assertTrue(list.getLayoutParams().height > 0);
        // Row 1 is used, so the check proves the click passes that row's own job id and not the
        // first row's.
        String second = ((PositionBean) list.getAdapter().getItem(1)).getJob_id();
        // performItemClick needs a view, position and id; a fresh adapter view for row 1 is passed
        // as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PositionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("jobs_id"));
    }

    /** The map marks and centres on the position; without coordinates it says the address is missing. */
    @Test
    public void mapMarksThePositionOrSaysItHasNoAddress() {
        PositionDetailActivity activity = openDetail("1");
        // The intent the click starts is used to build the map screen, so the coordinates travel
        // only through its extras.
        activity.findViewById(R.id.tv_show_in_map).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        MarkerOptions marker = (MarkerOptions) baiduMap.getOverlays().get(0);
        // A 1e-4 tolerance allows for rounding between the server's coordinates and the marker.
        assertEquals(39.9836, marker.getPosition().latitude, 1e-4);
        assertEquals(116.3162, marker.getPosition().longitude, 1e-4);
        // The map is centred exactly on the marker, so the tolerance here is far tighter.
        assertEquals(marker.getPosition().latitude, baiduMap.getMapStatus().target.latitude, 1e-9);

        // Position 7 has no coordinates. The map screen shows a toast, adds no overlay and leaves
        // the target unset.
        PositionDetailActivity noPlace = openDetail("7");
        noPlace.findViewById(R.id.tv_show_in_map).performClick();
        BaiduMapActivity empty = Robolectric.buildActivity(BaiduMapActivity.class,
                shadowOf(noPlace).getNextStartedActivity()).setup().get();
        assertEquals("该公司没有更新地址", ShadowToast.getTextOfLatestToast());
        BaiduMap emptyMap = ((MapView) empty.findViewById(R.id.bmapView)).getMap();
        assertTrue(emptyMap.getOverlays().isEmpty());
        assertNull(emptyMap.getMapStatus().target);
    }

    /** Sharing hands the position's share address to the system share sheet. */
    @Test
    public void shareSendsThePositionAddress() {
        PositionDetailActivity activity = openDetail("5");
        activity.findViewById(R.id.share).performClick();
        // The chooser is started through the application, so its shadow is read rather than the
        // activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the path suffix is fixed, so the host part of the share address may change.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/html/job/5"));
    }
}
