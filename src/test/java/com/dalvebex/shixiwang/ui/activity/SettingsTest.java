/*
 * Robolectric tests of the settings screen, the feedback screen and the SlideSwitch widget, run
 * against a test server that AppHarness starts before each test. The settings and feedback tests
 * register a fresh user and store its login, then open Home, its Mine tab and the settings entry
 * by clicking. After that they take each started intent and build the next screen from it. They
 * then check toasts, stored preferences, cache files, push state and the server's later answers.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.view.SlideSwitch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static com.dalvebex.shixiwang.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context app;
    /**
     * Session query text for this user, appended to server paths to call the server as this user.
     */
    private String session;
    /**
     * Kept so the tests can check that logging out also finishes the home screen.
     */
    private Activity home;
    /**
     * Replaced by each sendFeedback call, so it always holds the latest feedback screen.
     */
    private Activity feedback;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so a test that takes the server offline does not affect the next
        // one.
        AppHarness.startServer();
    }

    /** Push switch, clear cache after asking, about, log out after asking. */
    @Test
    public void settingsSwitchPushClearCacheAboutAndLogOut() throws Exception {
        logIn();
        // Push is stopped first, so the first click should turn it on and the second should turn
        // it off again.
        JPushInterface.stopPush(app);
        Activity settings = openSettings();

        SlideSwitch push = (SlideSwitch) settings.findViewById(R.id.btn_switch);
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals("已打开通知", ShadowToast.getTextOfLatestToast());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("已关闭通知", ShadowToast.getTextOfLatestToast());

        // The empty file sits in a subfolder, so clearing must also remove nested content.
        File cached = new File(new File(app.getCacheDir(), "images"), "a.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.rel_clean_cache).performClick();
        // Cancelling must leave the file in place.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        settings.findViewById(R.id.rel_clean_cache).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The cache folder must be emptied but not deleted, as the next line checks.
        assertEquals(0, app.getCacheDir().list().length);
        assertTrue(app.getCacheDir().exists());
        assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rel_about_we).performClick();
        Activity about = start(settings, AboutMeActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        settings.findViewById(R.id.btn_logout).performClick();
        // Cancel only closes the dialog; the screen stays and the button is clicked again below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppHarness.settle();
        // The token is set to an empty string rather than removed; a removed key would give the
        // null default instead.
        assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        // After logging out, the server must answer the old session's messages request with result
        // code 3.
        assertEquals(3, AppHarness.get("/appmsg" + session + "&status=1&page=1").getInt("result_code"));
    }

    /** The comment goes to the server and its answer is shown; the screen closes once the server took it; an empty comment, a failed request and an expired login are refused. */
    @Test
    public void feedbackSendsCommentAndShowsAnswer() throws Exception {
        logIn();
        Activity settings = openSettings();
        assertEquals("感谢您的反馈", sendFeedback(settings, "希望多一些深圳的实习"));
        assertTrue(feedback.isFinishing());
        // An empty comment is refused with a toast and the screen stays open.
        assertEquals("请输入反馈内容", sendFeedback(settings, ""));
        assertFalse(feedback.isFinishing());
        AppHarness.goOffline();
        assertEquals("网络错误", sendFeedback(settings, "再试一次"));
        assertFalse(feedback.isFinishing());
        // Restarted so the server-side logout below can reach it.
        AppHarness.startServer();

        // Ends the session on the server while the app still holds its token, so the next send
        // meets an expired login.
        AppHarness.get("/applogin/logout" + session);
        assertEquals("登录已过期,请重新登录", sendFeedback(settings, "再试一次"));
        assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
    }

    /** A visitor sees no log-out button. */
    @Test
    public void visitorSeesNoLogOut() {
        // Written with commit, which writes at once, before the settings screen is built.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isVisitor", true).commit();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The log-out button and both red lines must all be hidden.
        for (int id : new int[]{R.id.btn_logout, R.id.redline1, R.id.redline2}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
    }

    /** SlideSwitch: a click flips it and calls open or close for the new state; setState calls neither. */
    @Test
    public void slideSwitchCallsOpenAndClose() {
        final StringBuilder calls = new StringBuilder();
        SlideSwitch slide = new SlideSwitch(app);
        slide.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                calls.append("open ");
            }

            @Override
            public void close() {
                calls.append("close ");
            }
        });
        // Sets the state without calling the listener, so calls stays empty.
        slide.setState(true);
        assertEquals("", calls.toString());
        slide.performClick();
        slide.performClick();
        slide.setState(false);
        slide.performClick();
        // Trace: on, click gives off (close), click gives on (open), setState(false) adds nothing,
        // click gives on (open).
        assertEquals("close open open ", calls.toString());
    }

    /** Sends a comment from a feedback screen opened in settings; returns the toast that follows. */
    private String sendFeedback(Activity settings, String comment) {
        // Each call opens a new feedback screen through settings.
        settings.findViewById(R.id.rel_feedback).performClick();
        feedback = start(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_suggest)).setText(comment);
        // Clears earlier toasts so only this send's toast is returned; if none is shown the result
        // is null.
        ShadowToast.reset();
        feedback.findViewById(R.id.tv_commit).performClick();
        AppHarness.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a fresh user with the server and stores the session as the login screen does. */
    private void logIn() throws Exception {
        JSONObject user = AppHarness.register(AppHarness.newPhone(), "123456");
        session = AppHarness.session(user);
        AppHarness.logIn(user);
    }

    /** Home, the Mine tab, its settings entry. */
    private Activity openSettings() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        AppHarness.settle();
        home.findViewById(R.id.rel_setting).performClick();
        return start(home, SettingActivity.class);
    }

    /** The dialog's buttons hand their clicks on through the main looper. */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the click work that the button posted to the main looper; without this, the
        // dialog's listeners would not run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, checks its target class, and builds that screen from the same
     * intent so its extras reach it.
     */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
