/*
 * Drives the profile screens reached from the Mine tab through Robolectric and checks two things
 * each time: what each screen shows, and what the server's resume holds afterwards. setUp
 * registers a fresh account, creates a resume with one education entry and no skills, then logs
 * in. Child screens are opened through the shared Screens helper. Their results are handed back
 * with deliver, and back then restarts the parent so its refetch can be compared with what it took
 * from the result. resume() reads the server copy directly with the same session, independent of
 * any screen's cached state.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.bean.ResumeBean;
import com.dalvebex.shixiwang.utils.JsonUtils;
import com.dalvebex.shixiwang.utils.SharePrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
 * Skills, self description, resume preview and personal info, each run from the Mine tab
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new number per test from setUp, so every run registers its own account; it is also the
     * telephone the resume and screens are expected to show.
     */
    private String phone;
    /**
     * Query suffix added to every path the test posts itself, so those requests act as the
     * registered user; built from the register response.
     */
    private String session;
    /**
     * Records which child each parent started and under which request, so open and deliver can
     * pair results with requests; one instance per test.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // The server has to be running before register and the resume post can be sent.
        AppHarness.startServer();
        phone = AppHarness.newPhone();
        JSONObject user = AppHarness.register(phone, "123456");
        session = AppHarness.session(user);
        // Creates the resume every screen loads. The later assertions expect live_city 326 to show
        // as 广州市, sex 1 as 男 and max_education 70 as 本科.
        post("/appresume/create" + session, "fullname", "李明", "sex", "1", "birthday", "1998-5", "live_city", "326",
                "email", "lm@example.com", "telephone", phone, "max_school", "中山大学", "max_major_cn", "软件工程",
                "max_education", "70", "max_education_start", "2016-9", "max_education_end", "2020-6");
        // Logging in only after the resume exists means each screen's first fetch already finds
        // it.
        AppHarness.logIn(user);
    }

    private JSONObject resume() throws Exception {
        // Posts with no form fields and unwraps data, so assertions see the server's state rather
        // than anything a screen cached.
        return post("/appresume/index" + session).getJSONObject("data");
    }

    /** Hands the finished child's result to its parent, stopped while the child covered it. */
    private void deliver(ActivityController<?> parent, Activity child, int requestCode, int resultCode) {
        // The parent is paused and stopped first, so the result reaches it in the state a covered
        // activity is in when its child finishes.
        parent.pause().stop();
        screens.deliver(parent.get(), child, requestCode, resultCode);
    }

    /** The parent comes back after the result: restart, resume and its refetch. */
    private static void back(ActivityController<?> parent) {
        // Restarting and resuming runs the parent's onResume fetch. settle waits for that reply,
        // so later assertions see server data rather than the values handed back in the result.
        parent.restart().resume();
        AppHarness.settle();
    }

    private static ArrayList<String> labels(Activity activity, int id) {
        // Every child of the group is cast to TextView; any other child type would throw
        // ClassCastException.
        ViewGroup group = (ViewGroup) activity.findViewById(id);
        ArrayList<String> texts = new ArrayList<>();
        // Walks the children in index order, so the list reads the labels in the order they are
        // laid out.
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private ActivityController<SkillActivity> addSkill(ActivityController<SkillActivity> skill, String name) {
        // Opening from the add row lets Screens record request 501 against this skill screen,
        // which deliver relies on.
        ActivityController<SkillEditActivity> edit =
                screens.open(skill.get(), R.id.lin_add_label, SkillEditActivity.class);
        type(edit.get(), R.id.et_add_label, name);
        // Tapping tv_clean_all commits the label. settle waits for the server's reply before the
        // success toast is read.
        edit.get().findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // 501 is the skill screen's request and 5001 the editor's success code. Before any
        // refetch, the new name must already be the last label, taken from the result alone.
        deliver(skill, edit.get(), 501, 5001);
        assertEquals(name, labels(skill.get(), R.id.tv_label).get(labels(skill.get(), R.id.tv_label).size() - 1));
        // After back, the skill screen has refetched, so the next call starts from the server's
        // list.
        back(skill);
        return skill;
    }

    /** Skills are added and deleted in SkillActivity and the resume's tags follow. */
    @Test
    public void skillsAddAndDeleteFollowOnResume() throws Exception {
        ActivityController<ResumeActivity> resume = screens.open(mineTab(), R.id.rel_resume, ResumeActivity.class);
        // With no skills yet, the resume hides its label row entirely.
        assertEquals(View.GONE, resume.get().findViewById(R.id.tv_labels).getVisibility());
        ActivityController<SkillActivity> skill = screens.open(resume.get(), R.id.iv_skill, SkillActivity.class);

        addSkill(skill, "Java");
        addSkill(skill, "Python");
        assertEquals(Arrays.asList("Java", "Python"), labels(skill.get(), R.id.tv_label));
        // The server must hold exactly two skills, so each add was saved once and nothing was
        // duplicated.
        assertEquals(2, resume().getJSONArray("skills").length());

        ((ViewGroup) skill.get().findViewById(R.id.tv_label)).getChildAt(0).performClick();
        // Tapping a label only opens a confirmation dialog; the delete happens on its positive
        // button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Python"), labels(skill.get(), R.id.tv_label));
        assertEquals("Python", resume().getJSONArray("skills").getJSONObject(0).getString("name"));

        // Back makes the skill screen answer 5001 with its labels under request 105. The resume
        // shows them straight from that result, and again after its own refetch.
        skill.get().findViewById(R.id.iv_back).performClick();
        deliver(resume, skill.get(), 105, 5001);
        assertEquals(View.VISIBLE, resume.get().findViewById(R.id.tv_labels).getVisibility());
        assertEquals(Arrays.asList("Python"), labels(resume.get(), R.id.tv_labels));
        back(resume);
        assertEquals(View.VISIBLE, resume.get().findViewById(R.id.tv_labels).getVisibility());
        assertEquals(Arrays.asList("Python"), labels(resume.get(), R.id.tv_labels));
    }

    /** The self description is edited, saved on the server and shown on the resume. */
    @Test
    public void selfDescriptionSavedAndShown() throws Exception {
        // Seeds an existing description so the editor is shown to load it on open.
        post("/appresume/specialty" + session, "specialty", "旧的描述");
        ActivityController<ResumeActivity> resume = screens.open(mineTab(), R.id.rel_resume, ResumeActivity.class);
        ActivityController<SelfDescriptionActivity> desc =
                screens.open(resume.get(), R.id.iv_self_description, SelfDescriptionActivity.class);
        assertEquals("旧的描述", text(desc.get(), R.id.et_self_desc));

        // The spaces around the text are deliberate: the server copy and both resume displays are
        // expected without them, so the description is trimmed before saving.
        type(desc.get(), R.id.et_self_desc, "  热爱编程，认真负责  ");
        desc.get().findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("热爱编程，认真负责", resume().getString("specialty"));
        // 106 and 6001 pair the description request with its success code. The resume updates from
        // the result, then from its refetch.
        deliver(resume, desc.get(), 106, 6001);
        assertEquals("热爱编程，认真负责", text(resume.get(), R.id.tv_self_desc));
        back(resume);
        assertEquals("热爱编程，认真负责", text(resume.get(), R.id.tv_self_desc));
    }

    /** The preview shows the whole resume read-only, base info and contact lines included. */
    @Test
    public void previewShowsWholeResume() throws Exception {
        // Fills every remaining section so the preview has one entry of each kind to render.
        post("/appresume/intent" + session, "nature", "64", "expect_position", "Android开发", "expect_wage", "3000",
                "expect_trades", "1", "expect_district", "328");
        post("/appresume/work" + session, "work_company", "某科技公司", "work_position", "实习生", "work_trade", "1",
                "work_desc", "写代码", "work_start", "2019-7", "work_end", "2019-9");
        post("/appresume/project" + session, "project_name", "校园助手", "project_jobs_name", "组长",
                "project_desc", "一个应用", "achievement", "获奖", "project_start", "2018-3", "project_end", "2018-6");
        post("/appresume/skill" + session, "skill", "Java", "skill_val", "80");
        post("/appresume/specialty" + session, "specialty", "认真负责");

        // Opened from the Mine tab's browse entry, not from ResumeActivity.
        Activity preview = screens.open(mineTab(), R.id.lin_browse_resume, BrowseResumeActivity.class).get();
        assertEquals("李明", text(preview, R.id.tv_name));
        // Sex, birthday and degree are joined with "/ ": sex 1 shows as 男 and max_education 70 as
        // 本科.
        assertEquals("男/ 1998-5/ 本科", text(preview, R.id.tv_baseinfo));
        assertEquals("电话:" + phone, text(preview, R.id.tv_phone));
        assertEquals("邮箱:lm@example.com", text(preview, R.id.tv_email));
        assertEquals("广州市", text(preview, R.id.tv_location));
        // Position, nature, district and wage are joined with "/": nature 64 shows as 实习 and
        // expect_district 328 as 深圳市.
        assertEquals("Android开发/实习/深圳市/3000", text(preview, R.id.tv_jobintent));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.lin_intent).getVisibility());
        // Each list holds exactly one entry: education from setUp, work and project from the posts
        // above.
        for (int id : new int[]{R.id.lv_education, R.id.lv_work, R.id.lv_project}) {
            assertEquals(1, ((ListView) preview.findViewById(id)).getAdapter().getCount());
        }
        assertEquals(Arrays.asList("Java"), labels(preview, R.id.tv_labels));
        assertEquals("认真负责", text(preview, R.id.tv_self_desc));
        // The progress bar is hidden once the screen has its data.
        assertEquals(View.GONE, preview.findViewById(R.id.probar).getVisibility());
    }

    /**
     * Personal info loads from the resume; gender, birthday, city, phone and email are saved,
     * and a camera photo goes through the crop, is uploaded and its save_path is sent as photo.
     */
    @Test
    public void personalInfoEditedWithCroppedAvatar() throws Exception {
        ActivityController<InformationEditActivity> info =
                screens.open(mineTab(), R.id.rel_self_information, InformationEditActivity.class);
        Activity screen = info.get();
        // Every field comes from the resume created in setUp, without any edit yet.
        assertEquals("李明", text(screen, R.id.et_name));
        assertEquals("1998-5", text(screen, R.id.tv_birthday));
        assertEquals("本科", text(screen, R.id.tv_max_edu));
        assertEquals(phone, text(screen, R.id.et_phone));
        assertEquals("lm@example.com", text(screen, R.id.et_email));
        assertEquals("广州市", text(screen, R.id.et_home));
        // Sex 1 selects the man icon; the check compares the resource the drawable was created
        // from.
        assertEquals(R.mipmap.button_gender_selected, shadowOf(((ImageView) screen.findViewById(R.id.iv_man))
                .getDrawable()).getCreatedFromResId());

        // Choosing woman is what makes the saved sex 2 below.
        screen.findViewById(R.id.iv_woman).performClick();
        screen.findViewById(R.id.tv_birthday).performClick();
        // Confirming the date dialog without turning it keeps its preset, the current month.
        // Calendar counts months from zero, hence the +1; in March the text is the year followed
        // by -3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Calendar now = Calendar.getInstance();
        String birthday = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        assertEquals(birthday, text(screen, R.id.tv_birthday));
        type(screen, R.id.et_home, "深圳市");
        type(screen, R.id.et_phone, "13800000000");
        type(screen, R.id.et_email, "new@example.com");

        // The camera writes temp.jpg, the crop hands back a 200x200 bitmap under "data".
        screen.findViewById(R.id.tv_avatar).performClick();
        // The avatar tap shows a popup rather than starting anything; its camera and album rows
        // are read from its content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_camera).performClick();
        // The camera is started for request 1, with EXTRA_OUTPUT pointing at temp.jpg in external
        // storage.
        ShadowActivity.IntentForResult camera = started(screen);
        assertEquals(1, camera.requestCode);
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        assertEquals(Uri.fromFile(temp), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No camera runs here, so the test writes a 400x300 JPEG to temp.jpg itself before
        // reporting RESULT_OK.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A successful camera result starts the crop on that same file under request 3.
        ShadowActivity.IntentForResult crop = started(screen);
        assertEquals(3, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(temp), crop.intent.getData());
        // The crop answers with a 200x200 bitmap under data; settle lets the avatar upload that
        // follows it finish.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 200, 200, true)));
        AppHarness.settle();

        screen.findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        // The screen finishes only after the server accepts the save.
        assertTrue(screen.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = resume();
        assertEquals("2", saved.getString("sex"));
        // The server stores the birthday as separate year and month fields, so they are joined
        // before comparing.
        assertEquals(birthday, saved.getString("birthyear") + "-" + saved.getString("birthmonth"));
        assertEquals("深圳市", saved.getString("residence"));
        assertEquals("13800000000", saved.getString("telephone"));
        assertEquals("new@example.com", saved.getString("email"));
        // photo holds the save_path the upload returned.
        assertTrue(saved.getString("photo").startsWith("upload/avatar/"));
        // show_photo is fetched over HTTP. A body the same length as temp.jpg shows that the
        // stored file has the camera file's size, not that of the 200x200 crop.
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(saved.getString("show_photo")).build()).execute()) {
            assertEquals(200, avatar.code());
            assertEquals(temp.length(), avatar.body().bytes().length);
        }
    }

    /** The profile's album path: the picked image goes to the same crop; the city after "/" is looked up, an unknown one saved as 1. */
    @Test
    public void albumPickIsCroppedAndUnknownCityFallsBack() throws Exception {
        Activity screen = screens.open(mineTab(), R.id.rel_self_information, InformationEditActivity.class).get();
        screen.findViewById(R.id.tv_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = started(screen);
        // The album is request 2, started as an ACTION_PICK intent.
        assertEquals(2, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content URI goes unchanged into the crop as its data, under the same request
        // 3 as the camera path.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = started(screen);
        assertEquals(3, crop.requestCode);
        assertEquals(picked, crop.intent.getData());

        // Only the part after "/" is kept and looked up: 广东省/深圳市 saves residence 深圳市.
        type(screen, R.id.et_home, "广东省/深圳市");
        screen.findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertEquals("深圳市", resume().getString("residence"));
        // A new screen is opened because the previous one finished on its successful save.
        screen = screens.open(mineTab(), R.id.rel_self_information, InformationEditActivity.class).get();
        // A city the lookup cannot find is still saved, with live_city 1.
        type(screen, R.id.et_home, "火星");
        screen.findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertEquals("1", resume().getString("live_city"));
    }

    /**
     * Result codes with ResumeActivity: the skills screen answers 5001 with its labels on the back
     * key too; a cancelled editor leaves its parent as it was; an empty skill is refused and the
     * editor stays open.
     */
    @Test
    public void cancelledEditorsChangeNothing() throws Exception {
        // Seeds one skill and a description, so each cancelled editor has something it must leave
        // unchanged.
        post("/appresume/skill" + session, "skill", "Go", "skill_val", "80");
        post("/appresume/specialty" + session, "specialty", "原来的描述");
        ActivityController<ResumeActivity> resume = screens.open(mineTab(), R.id.rel_resume, ResumeActivity.class);

        ActivityController<SelfDescriptionActivity> desc =
                screens.open(resume.get(), R.id.iv_self_description, SelfDescriptionActivity.class);
        type(desc.get(), R.id.et_self_desc, "不保存的描述");
        // Back without saving answers RESULT_CANCELED under 106. The resume keeps its text after
        // the refetch, and the server never received the typed one.
        desc.get().findViewById(R.id.iv_back).performClick();
        deliver(resume, desc.get(), 106, Activity.RESULT_CANCELED);
        back(resume);
        assertEquals("原来的描述", text(resume.get(), R.id.tv_self_desc));
        assertEquals("原来的描述", resume().getString("specialty"));

        ActivityController<SkillActivity> skill = screens.open(resume.get(), R.id.iv_skill, SkillActivity.class);
        ActivityController<SkillEditActivity> edit =
                screens.open(skill.get(), R.id.lin_add_label, SkillEditActivity.class);
        // Committing an empty skill is refused: after settle the editor is still open.
        edit.get().findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertFalse(edit.get().isFinishing());
        edit.get().findViewById(R.id.iv_back).performClick();
        // The cancelled editor returns RESULT_CANCELED under 501, and the skill list after the
        // refetch is unchanged.
        deliver(skill, edit.get(), 501, Activity.RESULT_CANCELED);
        back(skill);
        assertEquals(Arrays.asList("Go"), labels(skill.get(), R.id.tv_label));

        // The hardware back key sets result 5001 too, with the current labels under the labels
        // extra.
        skill.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(5001, shadowOf(skill.get()).getResultCode());
        assertEquals(Arrays.asList("Go"),
                shadowOf(skill.get()).getResultIntent().getStringArrayListExtra("labels"));
    }

    /** An expired login (result_code 3) takes each of these screens to the login screen. */
    @Test
    public void expiredLoginLeadsToLogin() throws Exception {
        // Logging the session out on the server makes later requests with it answer result_code 3.
        AppHarness.get("/applogin/logout" + session);
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(
                SkillActivity.class, BrowseResumeActivity.class, InformationEditActivity.class)) {
            // A non-empty token is set each round because the previous round left it as an empty
            // string.
            SharePrefUtils.putString(RuntimeEnvironment.getApplication(), "token", "old");
            // A fresh Mine tab sits beneath each screen; the expiry has to finish it as well as
            // the screen.
            Activity home = mineTab();
            // Built directly instead of through Screens, so started(screen) shows only what this
            // screen launched.
            Activity screen = Robolectric.buildActivity(type).setup().get();
            AppHarness.settle();
            assertEquals(type.getSimpleName(), "登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(),
                    started(screen).intent.getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertTrue(home.isFinishing());
            // The token is set to an empty string, not removed; removal would have returned the
            // null default.
            assertEquals("", SharePrefUtils.getString(screen, "token", null));
        }
    }

    /**
     * A resume the server sends without skills or district text fills the resume, preview and skills
     * screens (their initData, as a fetch calls it); a skill added after a failed load shows.
     */
    @Test
    public void resumeWithoutSkillsFillsScreens() throws Exception {
        // A resume with only two fields, so skills and district text are both absent.
        ResumeBean bean = JsonUtils.getResultObject("{\"data\":{\"fullname\":\"李明\",\"expect_position\":\"Java\"}}");
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(
                ResumeActivity.class, BrowseResumeActivity.class, SkillActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            AppHarness.settle();
            // initData is private. It is reached by reflection and called with the sparse bean
            // after the screen's own load has settled.
            Method initData = type.getDeclaredMethod("initData", ResumeBean.class);
            initData.setAccessible(true);
            initData.invoke(screen, bean);
            // SkillActivity has no tv_labels row, so only the other two screens are checked.
            if (type != SkillActivity.class) {
                assertEquals(View.GONE, screen.findViewById(R.id.tv_labels).getVisibility());
            }
        }
        // Offline, the skill screen's first load fails. The server is started again before a skill
        // is added, and that skill must still appear.
        AppHarness.goOffline();
        ActivityController<SkillActivity> skill = Robolectric.buildActivity(SkillActivity.class).setup();
        AppHarness.settle();
        AppHarness.startServer();
        addSkill(skill, "Java");
        assertEquals(Arrays.asList("Java"), labels(skill.get(), R.id.tv_label));
    }

    /** A profile that failed to load is not saved over the server's; a failed save keeps the screen open. */
    @Test
    public void profileSavedOnlyOverLoadedData() throws Exception {
        Activity home = mineTab();
        AppHarness.goOffline();
        // Opened offline, the profile load fails with the network error toast.
        Activity screen = screens.open(home, R.id.rel_self_information, InformationEditActivity.class).get();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        AppHarness.startServer();
        type(screen, R.id.et_name, "王五");
        // Saving over a profile that never loaded is refused: the screen stays open, and the
        // server keeps the old name and telephone.
        screen.findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertFalse(screen.isFinishing());
        assertEquals("李明", resume().getString("fullname"));
        assertEquals(phone, resume().getString("telephone"));

        // This time the profile loads online, and only the save is made offline.
        screen = screens.open(home, R.id.rel_self_information, InformationEditActivity.class).get();
        AppHarness.goOffline();
        screen.findViewById(R.id.tv_clean_all).performClick();
        AppHarness.settle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // A failed save leaves the screen open for another try.
        assertFalse(screen.isFinishing());
    }

    /** A cancelled camera starts no crop. */
    @Test
    public void cancelledCameraStartsNoCrop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Activity screen = screens.open(mineTab(), R.id.rel_self_information, InformationEditActivity.class).get();
        screen.findViewById(R.id.tv_avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        // The cancelled camera result is consumed. started then finds nothing, because no crop was
        // launched.
        shadowOf(screen).receiveResult(started(screen).intent, Activity.RESULT_CANCELED, null);
        assertNull(started(screen));
    }
}
