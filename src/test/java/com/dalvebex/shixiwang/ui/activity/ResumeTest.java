/*
 * Exercises the Mine tab, ResumeActivity and each section's list and editor screens through
 * Robolectric, comparing screen text with the resume the server returns. setUp registers an
 * account whose resume holds one education entry and nothing else, then logs in. Lists are read
 * through their adapters with row and rows, and pickers are driven by pick and date. Network
 * failure is produced by AppHarness.goOffline and ended by startServer. Results travel editor to
 * list and list to resume by request code through Screens.deliver, and refresh then refetches so
 * the server's view can be checked too.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.ui.view.indexBar.CityActivity;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.dalvebex.shixiwang.AppHarness.post;
import static com.dalvebex.shixiwang.AppHarness.text;
import static com.dalvebex.shixiwang.ui.activity.Screens.mineTab;
import static com.dalvebex.shixiwang.ui.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab, the resume with its job intent, education, work and project editors,
 * each run from the screen its user comes from against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    /**
     * Base URL of the server started in setUp; needed only to build the multipart avatar upload by
     * hand.
     */
    private String base;
    private String session;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        base = AppHarness.startServer().baseUrl();
        String phone = AppHarness.newPhone();
        JSONObject user = AppHarness.register(phone, "123456");
        session = AppHarness.session(user);
        // The Mine tab and education rows are expected to show max_education 70 as 本科.
        post("/appresume/create" + session, "fullname", "张三", "sex", "1", "birthday", "1997-5", "live_city", "1",
                "email", "zs@example.com", "telephone", phone, "max_school", "北京大学", "max_major_cn", "计算机",
                "max_education", "70", "max_education_start", "2015-9", "max_education_end", "2019-6");
        // Logging in after the resume exists means every screen's first fetch finds it.
        AppHarness.logIn(user);
    }

    private JSONObject resume() throws Exception {
        // Posts with no fields and unwraps data, so assertions see the server's copy rather than a
        // screen's.
        return post("/appresume/index" + session).getJSONObject("data");
    }

    /** ResumeActivity as its user opens it, from the Mine tab. */
    private ActivityController<ResumeActivity> resumeScreen() {
        // Goes through the Mine tab's entry so Screens records the request ResumeActivity was
        // started under.
        return screens.open(mineTab(), R.id.rel_resume, ResumeActivity.class);
    }

    /** The screen comes back to the front: it fetches again. */
    private static void refresh(ActivityController<?> controller) {
        // Pausing and resuming is enough to rerun onResume and its fetch; settle waits for the
        // reply before anything is read.
        controller.pause().resume();
        AppHarness.settle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Typed as TextView, so it covers EditText fields and plain text views alike; text is set
     * directly with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Builds a fresh row view from the adapter instead of reading the ListView's children,
        // which need not be laid out. A position past the count fails in the adapter.
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** Taps an editor's commit while the app can't reach the server: the error is told and the editor stays open. */
    private static void commitFails(Activity editor, int commitId) {
        // Callers reset the toast shadow first when an older network error toast could otherwise
        // satisfy the check.
        click(editor, commitId);
        AppHarness.settle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** Opens a dictionary picker and taps the row with this name. */
    private static void pick(Activity activity, int id, String name) {
        activity.findViewById(id).performClick();
        // The picker is the latest AlertDialog; its items are compared by the adapter's item
        // value.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                // Every item equal to the name is clicked. If none matches, nothing is clicked and
                // the assertion below fails.
                items.performItemClick(null, i, i);
            }
        }
        assertEquals(name, text(activity, id));
    }

    /** Opens the DateDialog and confirms its preset, this month. */
    private static String date(Activity activity, int id) {
        // Returns only the year, since the server keeps it apart as startyear or endyear.
        activity.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(activity, id));
        return String.valueOf(now.get(Calendar.YEAR));
    }

    /** Glide loads on its own threads: runs the main looper until the avatar is landscape (the square placeholder is not). */
    private static boolean waitForLandscapeAvatar(ImageView head) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait near ten seconds. Each round idles the main looper so
        // Glide's main-thread callback can set the drawable.
        for (int i = 0; i < 500; i++) {
            if (head.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) head.getDrawable()).getBitmap();
                // The 40x30 upload is wider than it is tall, which the square placeholder never
                // is, so a landscape bitmap means the uploaded photo arrived.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    return true;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** The Mine tab shows the resume's name, school, major, degree and avatar; each entry opens its screen. */
    @Test
    public void mineTabShowsResumeAndOpensEntries() throws Exception {
        Activity home = mineTab();
        assertEquals("张三", text(home, R.id.tv_name));
        assertEquals("北京大学", text(home, R.id.tv_school));
        assertEquals("计算机", text(home, R.id.tv_major));
        assertEquals("本科", text(home, R.id.tv_grade));

        // Pairs each Mine tab view id with the activity it should start; the three information
        // entries all lead to InformationEditActivity.
        Object[][] entries = {{R.id.rl_pic, InformationEditActivity.class}, {R.id.btn_info, InformationEditActivity.class},
                {R.id.rel_self_information, InformationEditActivity.class}, {R.id.rel_resume, ResumeActivity.class},
                {R.id.lin_browse_resume, BrowseResumeActivity.class}, {R.id.rel_collection, Collection1Activity.class},
                {R.id.rel_setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each entry's check sees
            // only its own launch.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[1] == BrowseResumeActivity.class) {
                // The preview receives the loaded resume as a serializable resumebean extra, so it
                // opens with the registered name.
                assertEquals("张三", ((ResumeBean) next.getSerializableExtra("resumebean")).getFullname());
            }
        }

        // An uploaded photo, 40x30, replaces the square placeholder.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Sent as multipart part avatar with a hand-built request through send; post only sends
        // plain form fields.
        JSONObject upload = AppHarness.send(new Request.Builder().url(base + "/appresume/avatar" + session)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("avatar", "a.png",
                        RequestBody.create(MediaType.get("image/png"), png.toByteArray())).build()).build());
        // The whole reply is the assertion message, so a failed upload shows what the server said.
        assertEquals(upload.toString(), 1, upload.getInt("result_code"));
        // Setting photo to the returned save_path is what the next Mine tab load displays.
        post("/appresume/info" + session, "fullname", "张三", "photo", upload.getJSONObject("data").getString("save_path"));
        // A new Mine tab is opened so that it loads the resume after the photo change.
        ImageView head = (ImageView) mineTab().findViewById(R.id.iv_head);
        assertTrue(waitForLandscapeAvatar(head));
    }

    /** A visitor's entries ask to log in first and open nothing; "继续逛逛" stays; settings still open. */
    @Test
    public void visitorIsAskedToLogInFirst() {
        // The visitor flag alone, with no logout, is what turns the entries into login prompts.
        SharePrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "isVisitor", true);
        Activity home = mineTab();
        for (int id : new int[]{R.id.rl_pic, R.id.btn_info, R.id.rel_self_information, R.id.rel_resume,
                R.id.lin_browse_resume, R.id.rel_collection}) {
            home.findViewById(id).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertEquals("需要登录才能继续进行操作", ((TextView) ask.findViewById(
                    android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            // Nothing was started: the dialog replaces the launch.
            assertNull(shadowOf(home).getNextStartedActivity());
            // The negative button only dismisses the dialog; the tab stays open and the loop moves
            // on.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ask.isShowing());
            assertFalse(home.isFinishing());
        }
        // Settings is the one entry still open to a visitor.
        click(home, R.id.rel_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every section comes from the server, the intent line and its editor with the district after "/";
     * the intent editor refuses an empty field, takes work type and trade from their dictionaries and the
     * city from CityActivity, saves, and the resume shows the new intent.
     */
    @Test
    public void resumeShowsSectionsAndSavesJobIntent() throws Exception {
        // expect_district is sent as text with a province before "/", and both screens show only
        // the part after it.
        post("/appresume/intent" + session, "nature", "64", "expect_position", "Java工程师", "expect_wage", "5000",
                "expect_trades", "1", "expect_district", "广东省/广州市");
        post("/appresume/work" + session, "work_company", "甲公司", "work_position", "实习生", "work_trade", "2",
                "work_start", "2018-7", "work_end", "2018-9", "work_desc", "写接口");
        post("/appresume/project" + session, "project_name", "选课系统", "project_jobs_name", "组长",
                "project_start", "2017-3", "project_end", "2017-6", "achievement", "上线", "project_desc", "课程设计");
        // The skill is sent with surrounding spaces and expected on screen as Java, trimmed.
        post("/appresume/skill" + session, "skill", " Java ", "skill_val", "80");
        post("/appresume/specialty" + session, "specialty", "踏实肯干");
        ActivityController<ResumeActivity> resume = resumeScreen();
        Activity screen = resume.get();
        assertEquals("Java工程师/实习/广州市/5000", text(screen, R.id.tv_jobintent));
        assertEquals("北京大学/计算机/本科", text(row(screen, R.id.lv_education, 0), R.id.tv_edu_info));
        assertEquals("甲公司", text(row(screen, R.id.lv_work, 0), R.id.tv_job_name));
        // Project rows put 个人业绩: and two spaces before the achievement.
        assertEquals("个人业绩:  上线", text(row(screen, R.id.lv_project, 0), R.id.tv_project_result));
        assertEquals("Java", ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.tv_labels)).getChildAt(0))
                .getText().toString());
        assertEquals("踏实肯干", text(screen, R.id.tv_self_desc));

        // The intent editor opens with the current values: nature 64 as 实习 and expect_trades 1 as
        // 计算机软件.
        ActivityController<JobIntentActivity> intent = screens.open(screen, R.id.iv_intent, JobIntentActivity.class);
        Activity editor = intent.get();
        assertEquals("实习", text(editor, R.id.tv_intent_type));
        assertEquals("广州市", text(editor, R.id.tv_intent_location));
        assertEquals("计算机软件", text(editor, R.id.tv_expect_trade));
        // With the wage emptied, the commit is refused with 请完善您的资料 and the editor stays open.
        type(editor, R.id.et_intent_pay, "");
        click(editor, R.id.tv_clean_all);
        assertEquals("请完善您的资料", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        pick(editor, R.id.tv_intent_type, "全职");
        // CityActivity is started for a result. The tapped city reaches the editor as result 700
        // under request 701.
        ActivityController<CityActivity> city = screens.open(editor, R.id.tv_intent_location, CityActivity.class);
        ListView cities = (ListView) city.get().findViewById(R.id.lv_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("深圳市".equals(cities.getAdapter().getItem(i))) {
                cities.performItemClick(null, i, i);
            }
        }
        screens.deliver(editor, city.get(), 701, 700);
        assertEquals("深圳市", text(editor, R.id.tv_intent_location));
        // The assertions below expect 全职 saved as nature 62, IT服务 as expect_trades 3 and 深圳市 as
        // expect_district 328.
        pick(editor, R.id.tv_expect_trade, "IT服务");
        type(editor, R.id.et_intent_pay, "8000");
        click(editor, R.id.tv_clean_all);
        AppHarness.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = resume();
        assertEquals("62", saved.getString("nature"));
        assertEquals("328", saved.getString("expect_district"));
        assertEquals("3", saved.getString("expect_trades"));
        assertEquals("8000", saved.getString("expect_wage"));

        // The editor answers 201 under request 101, and the resume builds its line from the
        // returned fields; refresh then rebuilds it from the server.
        screens.deliver(screen, editor, 101, 201);
        assertEquals("Java工程师/ 全职/深圳市/8000", text(screen, R.id.tv_jobintent));
        refresh(resume);
        assertEquals("Java工程师/全职/深圳市/8000", text(screen, R.id.tv_jobintent));
    }

    /** After a failed resume load the intent editor still opens; a save the server never got returns nothing. */
    @Test
    public void jobIntentReturnedOnlyWhenSaved() throws Exception {
        // Seeds an intent whose district is 328, which the editor is expected to show as 深圳市.
        post("/appresume/intent" + session, "nature", "64", "expect_position", "Java工程师", "expect_wage", "5000",
                "expect_trades", "1", "expect_district", "328");
        Activity home = mineTab();
        // Offline before the resume opens, so its load fails and it has no intent to pass on.
        AppHarness.goOffline();
        ActivityController<ResumeActivity> resume = screens.open(home, R.id.rel_resume, ResumeActivity.class);
        // With nothing loaded, the editor opens with an empty location.
        assertEquals("", text(screens.open(resume.get(), R.id.iv_intent, JobIntentActivity.class).get(),
                R.id.tv_intent_location));
        AppHarness.startServer();
        // Back online, the refetch loads the intent, so a newly opened editor receives it.
        refresh(resume);
        Activity editor = screens.open(resume.get(), R.id.iv_intent, JobIntentActivity.class).get();
        assertEquals("深圳市", text(editor, R.id.tv_intent_location));
        AppHarness.goOffline();
        commitFails(editor, R.id.tv_clean_all);
        // A save the server never got leaves the result at RESULT_CANCELED, so the resume takes
        // nothing back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** Education entries are listed, added, edited and deleted; each change lands on the server and the resume. */
    @Test
    public void educationAddedEditedAndDeleted() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        ActivityController<EduExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_edu_experience, EduExperienceActivity.class);
        Activity edu = list.get();
        // The single setUp entry is listed first, as school, major and degree joined with "/".
        assertEquals("北京大学/计算机/本科", text(row(edu, R.id.lv_edu_edit, 0), R.id.tv_edu_info));

        ActivityController<EduEditActivity> add = screens.open(edu, R.id.lin_add_edu, EduEditActivity.class);
        type(add.get(), R.id.et_school, "清华大学");
        type(add.get(), R.id.et_major, "数学");
        pick(add.get(), R.id.tv_edu_grade, "硕士");
        // The start year is kept for comparison with the server's startyear.
        String year = date(add.get(), R.id.tv_edu_start);
        date(add.get(), R.id.tv_edu_end);
        type(add.get(), R.id.et_reward, "一等奖");
        // The award is added to the entry through tv_add_reward before commit; the server returns
        // it as reward_cn.
        click(add.get(), R.id.tv_add_reward);
        click(add.get(), R.id.btn_edu_commit);
        AppHarness.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // 202 is the list's request and 2002 the editor's success code. The list appends the
        // returned entry, giving two rows.
        screens.deliver(edu, add.get(), 202, 2002);
        assertEquals(2, rows(edu, R.id.lv_edu_edit));
        JSONObject added = resume().getJSONArray("educations").getJSONObject(1);
        // 硕士 is saved as education 71.
        assertEquals("71", added.getString("education"));
        assertEquals("一等奖", added.getString("reward_cn"));
        assertEquals(year, added.getString("startyear"));

        // Refetches so the rows hold the server's entries before the second one is opened for
        // editing.
        refresh(list);
        ActivityController<EduEditActivity> edit =
                screens.open(edu, row(edu, R.id.lv_edu_edit, 1).findViewById(R.id.iv_edu_edit), EduEditActivity.class);
        assertEquals("清华大学", text(edit.get(), R.id.et_school));
        assertEquals("硕士", text(edit.get(), R.id.tv_edu_grade));
        type(edit.get(), R.id.et_school, "复旦大学");
        click(edit.get(), R.id.btn_edu_commit);
        AppHarness.settle();
        refresh(list);
        assertEquals("复旦大学/数学/硕士", text(row(edu, R.id.lv_edu_edit, 1), R.id.tv_edu_info));

        screens.open(edu, row(edu, R.id.lv_edu_edit, 0).findViewById(R.id.iv_edu_edit), EduEditActivity.class)
                .get().findViewById(R.id.btn_edu_delete).performClick();
        AppHarness.settle();
        refresh(list);
        assertEquals(1, rows(edu, R.id.lv_edu_edit));
        assertEquals("复旦大学", resume().getJSONArray("educations").getJSONObject(0).getString("school"));

        click(edu, R.id.iv_back);
        // Back from the list answers 1002 under request 102; the resume shows the one remaining
        // entry from that result.
        screens.deliver(resume.get(), edu, 102, 1002);
        assertEquals(1, rows(resume.get(), R.id.lv_education));
        refresh(resume);
        assertEquals("复旦大学/数学/硕士", text(row(resume.get(), R.id.lv_education, 0), R.id.tv_edu_info));
    }

    /** Work entries, the trade from its dictionary; the back key hands the list to the resume. */
    @Test
    public void workAddedEditedAndDeleted() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        ActivityController<JobExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_job_experience, JobExperienceActivity.class);
        Activity work = list.get();
        // setUp creates no work entry, so the list starts empty.
        assertEquals(0, rows(work, R.id.lv_work));

        ActivityController<JobEditActivity> add = screens.open(work, R.id.lin_add_job, JobEditActivity.class);
        type(add.get(), R.id.et_company_name, "乙公司");
        type(add.get(), R.id.et_job_position, "测试");
        pick(add.get(), R.id.tv_job_trade, "金融/银行");
        date(add.get(), R.id.tv_job_start);
        date(add.get(), R.id.tv_job_end);
        click(add.get(), R.id.btn_job_commit);
        // Without a description the commit is refused with 请完善各项信息, and nothing is sent.
        assertEquals("请完善各项信息", ShadowToast.getTextOfLatestToast());
        type(add.get(), R.id.et_job_desc, "写用例");
        click(add.get(), R.id.btn_job_commit);
        AppHarness.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        screens.deliver(work, add.get(), 302, 3002);
        assertEquals("乙公司", text(row(work, R.id.lv_work, 0), R.id.tv_job_name));
        JSONObject added = resume().getJSONArray("works").getJSONObject(0);
        // 金融/银行 is saved as trade_id 5.
        assertEquals("5", added.getString("trade_id"));
        assertEquals("写用例", added.getString("work_desc"));

        refresh(list);
        ActivityController<JobEditActivity> edit =
                screens.open(work, row(work, R.id.lv_work, 0).findViewById(R.id.iv_job_edit), JobEditActivity.class);
        // The editor shows the trade by its dictionary name, not by its id.
        assertEquals("金融/银行", text(edit.get(), R.id.tv_job_trade));
        pick(edit.get(), R.id.tv_job_trade, "教育/培训");
        type(edit.get(), R.id.et_job_position, "开发");
        click(edit.get(), R.id.btn_job_commit);
        AppHarness.settle();
        refresh(list);
        assertEquals("开发", text(row(work, R.id.lv_work, 0), R.id.tv_job_position));
        assertEquals("教育/培训", resume().getJSONArray("works").getJSONObject(0).getString("trade_cn"));

        // A full back key press, down then up, finishes the list. It answers 1003 under request
        // 103 with its entries.
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        work.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(work.isFinishing());
        screens.deliver(resume.get(), work, 103, 1003);
        assertEquals("开发", text(row(resume.get(), R.id.lv_work, 0), R.id.tv_job_position));

        refresh(resume);
        // Reopened after the refresh, so the row holds the server's edited entry.
        work = screens.open(resume.get(), R.id.iv_job_experience, JobExperienceActivity.class).get();
        screens.open(work, row(work, R.id.lv_work, 0).findViewById(R.id.iv_job_edit), JobEditActivity.class)
                .get().findViewById(R.id.btn_job_delete).performClick();
        AppHarness.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete reached the server; the resume shows no work rows once refreshed.
        assertEquals(0, resume().getJSONArray("works").length());
        refresh(resume);
        assertEquals(0, rows(resume.get(), R.id.lv_work));
    }

    /** Project entries are added, edited and deleted, and the resume follows. */
    @Test
    public void projectsAddedEditedAndDeleted() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        ActivityController<ProjectExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_project_experience, ProjectExperienceActivity.class);
        Activity projects = list.get();

        ActivityController<ProjectEditActivity> add =
                screens.open(projects, R.id.lin_add_project, ProjectEditActivity.class);
        type(add.get(), R.id.et_pro_name, "校园APP");
        type(add.get(), R.id.et_pro_jobname, "前端");
        type(add.get(), R.id.et_pro_ach, "千人使用");
        type(add.get(), R.id.et_pro_desc, "社团项目");
        String year = date(add.get(), R.id.tv_pro_start);
        date(add.get(), R.id.tv_pro_end);
        click(add.get(), R.id.btn_pro_commit);
        AppHarness.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // 402 is the project list's request and 4001 the editor's success code.
        screens.deliver(projects, add.get(), 402, 4001);
        assertEquals("校园APP", text(row(projects, R.id.lv_project, 0), R.id.tv_project_name));
        JSONObject added = resume().getJSONArray("projects").getJSONObject(0);
        assertEquals("前端", added.getString("project_position"));
        // Both dates confirm the same month, so endyear equals the year returned for the start.
        assertEquals(year, added.getString("endyear"));

        refresh(list);
        ActivityController<ProjectEditActivity> edit = screens.open(projects,
                row(projects, R.id.lv_project, 0).findViewById(R.id.iv_project_edit), ProjectEditActivity.class);
        assertEquals("千人使用", text(edit.get(), R.id.et_pro_ach));
        type(edit.get(), R.id.et_pro_ach, "万人使用");
        click(edit.get(), R.id.btn_pro_commit);
        AppHarness.settle();
        refresh(list);
        assertEquals("个人业绩:  万人使用", text(row(projects, R.id.lv_project, 0), R.id.tv_project_result));

        click(projects, R.id.iv_back);
        // Back from the project list answers 1004 under request 104.
        screens.deliver(resume.get(), projects, 104, 1004);
        assertEquals(1, rows(resume.get(), R.id.lv_project));
        refresh(resume);
        assertEquals("个人业绩:  万人使用", text(row(resume.get(), R.id.lv_project, 0), R.id.tv_project_result));

        // The list is reopened after the refresh so the delete starts from the server's entry.
        list = screens.open(resume.get(), R.id.iv_project_experience, ProjectExperienceActivity.class);
        projects = list.get();
        screens.open(projects, row(projects, R.id.lv_project, 0).findViewById(R.id.iv_project_edit),
                ProjectEditActivity.class)
                .get().findViewById(R.id.btn_pro_delete).performClick();
        AppHarness.settle();
        assertEquals(0, resume().getJSONArray("projects").length());
        refresh(list);
        assertEquals(0, rows(projects, R.id.lv_project));
    }

    /**
     * An entry goes back to the list only once the server took it; a failed or refused save keeps the editor
     * open with its message. The list takes an added entry after its own load failed; the grade picker opens empty.
     */
    @Test
    public void educationReturnedOnlyWhenSaved() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        // Offline while the list opens, so its own load fails; the server is started again before
        // the editor is filled.
        AppHarness.goOffline();
        ActivityController<EduExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_edu_experience, EduExperienceActivity.class);
        Activity edu = list.get();
        AppHarness.startServer();
        ActivityController<EduEditActivity> add = screens.open(edu, R.id.lin_add_edu, EduEditActivity.class);
        type(add.get(), R.id.et_school, "清华大学");
        type(add.get(), R.id.et_major, "数学");
        pick(add.get(), R.id.tv_edu_grade, "硕士");
        date(add.get(), R.id.tv_edu_start);
        date(add.get(), R.id.tv_edu_end);
        AppHarness.goOffline();
        // Reset so commitFails cannot match the older network error toast from the failed list
        // load.
        ShadowToast.reset();
        commitFails(add.get(), R.id.btn_edu_commit);
        AppHarness.startServer();
        click(add.get(), R.id.btn_edu_commit);
        AppHarness.settle();
        screens.deliver(edu, add.get(), 202, 2002);
        // Even after its own load failed, the list takes the added entry from the result and shows
        // it as the only row.
        assertEquals("清华大学/数学/硕士", text(row(edu, R.id.lv_edu_edit, 0), R.id.tv_edu_info));

        refresh(list);
        AppHarness.goOffline();
        ActivityController<EduEditActivity> edit =
                screens.open(edu, row(edu, R.id.lv_edu_edit, 1).findViewById(R.id.iv_edu_edit), EduEditActivity.class);
        // Offline, the grade dictionary cannot load, yet its dialog still opens, empty.
        click(edit.get(), R.id.tv_edu_grade);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        commitFails(edit.get(), R.id.btn_edu_commit);
        AppHarness.startServer();
        // Deleting the entry out from under the editor makes its next save answer 记录不存在. The
        // editor shows that message and stays open.
        post("/appresume/delete" + session, "type", "3",
                "id", resume().getJSONArray("educations").getJSONObject(1).getString("id"));
        click(edit.get(), R.id.btn_edu_commit);
        AppHarness.settle();
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.get().isFinishing());
    }

    /** As for education: the work editor returns only a saved entry; the trade picker opens empty offline. */
    @Test
    public void workReturnedOnlyWhenSaved() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        AppHarness.goOffline();
        ActivityController<JobExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_job_experience, JobExperienceActivity.class);
        Activity work = list.get();
        AppHarness.startServer();
        ActivityController<JobEditActivity> add = screens.open(work, R.id.lin_add_job, JobEditActivity.class);
        type(add.get(), R.id.et_company_name, "乙公司");
        type(add.get(), R.id.et_job_position, "测试");
        type(add.get(), R.id.et_job_desc, "写用例");
        pick(add.get(), R.id.tv_job_trade, "金融/银行");
        date(add.get(), R.id.tv_job_start);
        date(add.get(), R.id.tv_job_end);
        AppHarness.goOffline();
        ShadowToast.reset();
        commitFails(add.get(), R.id.btn_job_commit);
        AppHarness.startServer();
        click(add.get(), R.id.btn_job_commit);
        AppHarness.settle();
        screens.deliver(work, add.get(), 302, 3002);
        assertEquals("乙公司", text(row(work, R.id.lv_work, 0), R.id.tv_job_name));

        refresh(list);
        // Offline before the editor opens, so its trade dictionary cannot load either.
        AppHarness.goOffline();
        ActivityController<JobEditActivity> edit =
                screens.open(work, row(work, R.id.lv_work, 0).findViewById(R.id.iv_job_edit), JobEditActivity.class);
        click(edit.get(), R.id.tv_job_trade);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        commitFails(edit.get(), R.id.btn_job_commit);
    }

    /** As for education: the project editor returns only a saved entry. */
    @Test
    public void projectReturnedOnlyWhenSaved() throws Exception {
        ActivityController<ResumeActivity> resume = resumeScreen();
        AppHarness.goOffline();
        ActivityController<ProjectExperienceActivity> list =
                screens.open(resume.get(), R.id.iv_project_experience, ProjectExperienceActivity.class);
        Activity projects = list.get();
        // The project editor is opened while still offline, with no picker to load.
        ActivityController<ProjectEditActivity> add =
                screens.open(projects, R.id.lin_add_project, ProjectEditActivity.class);
        type(add.get(), R.id.et_pro_name, "校园APP");
        type(add.get(), R.id.et_pro_jobname, "前端");
        type(add.get(), R.id.et_pro_ach, "千人使用");
        type(add.get(), R.id.et_pro_desc, "社团项目");
        date(add.get(), R.id.tv_pro_start);
        date(add.get(), R.id.tv_pro_end);
        ShadowToast.reset();
        // The save fails offline and the editor stays open; once the server is back the same
        // commit succeeds.
        commitFails(add.get(), R.id.btn_pro_commit);
        AppHarness.startServer();
        click(add.get(), R.id.btn_pro_commit);
        AppHarness.settle();
        screens.deliver(projects, add.get(), 402, 4001);
        assertEquals("校园APP", text(row(projects, R.id.lv_project, 0), R.id.tv_project_name));

        refresh(list);
        AppHarness.goOffline();
        ActivityController<ProjectEditActivity> edit = screens.open(projects,
                row(projects, R.id.lv_project, 0).findViewById(R.id.iv_project_edit), ProjectEditActivity.class);
        // An edit committed offline fails and the editor stays open.
        commitFails(edit.get(), R.id.btn_pro_commit);
    }

    /** ResumeActivity takes a result only under its own request code: the education list handed back to 103 is dropped. */
    @Test
    public void resultsCountOnlyUnderTheirRequest() throws Exception {
        Activity screen = resumeScreen().get();
        // Two entries, so a wrongly accepted result would show two education rows instead of one.
        ArrayList<ResumeBean.EducationsBean> educations = new ArrayList<>();
        educations.add(new ResumeBean.EducationsBean());
        educations.add(new ResumeBean.EducationsBean());
        Activity work = screens.open(screen, R.id.iv_job_experience, JobExperienceActivity.class).get();
        // The education list arrives with code 1002 but under the work list's request 103.
        // ResumeActivity drops it: education keeps its one setUp row and work stays empty.
        shadowOf(screen).receiveResult(screens.requests.get(work).intent, 1002,
                new Intent().putExtra("edulist", educations));
        assertEquals(1, rows(screen, R.id.lv_education));
        assertEquals(0, rows(screen, R.id.lv_work));
    }

    /** An expired login (result_code 3) takes the resume, its list screens and the intent save to login. */
    @Test
    public void expiredLoginLeadsToLogin() throws Exception {
        // Logging the session out on the server makes later requests with it answer result_code 3.
        AppHarness.get("/applogin/logout" + session);
        for (Class<? extends Activity> type : java.util.Arrays.<Class<? extends Activity>>asList(ResumeActivity.class,
                EduExperienceActivity.class, JobExperienceActivity.class, ProjectExperienceActivity.class,
                JobIntentActivity.class)) {
            // A non-empty token is set each round because the previous round left it empty.
            SharePrefUtils.putString(RuntimeEnvironment.getApplication(), "token", "old");
            Activity home = mineTab();
            // One start intent serves every screen; its extras give JobIntentActivity complete
            // values, so its commit passes validation and reaches the server.
            Intent start = new Intent(home, type).putExtra("position", "Java").putExtra("type", "全职")
                    .putExtra("type_id", "62").putExtra("location", "北京市").putExtra("expect_district", "1")
                    .putExtra("expect_trades", "1").putExtra("expect_trades_cn", "计算机软件").putExtra("pay", "1");
            Activity screen = Robolectric.buildActivity(type, start).setup().get();
            AppHarness.settle();
            // For the intent editor the expiry is reached through its commit, so the save is
            // tapped and awaited.
            if (type == JobIntentActivity.class) {
                click(screen, R.id.tv_clean_all);
                AppHarness.settle();
            }
            assertEquals(type.getSimpleName(), "登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), started(screen).intent.getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertTrue(home.isFinishing());
            // The token is set to an empty string rather than removed, since the null default is
            // not returned.
            assertEquals("", SharePrefUtils.getString(screen, "token", null));
        }
    }
}
