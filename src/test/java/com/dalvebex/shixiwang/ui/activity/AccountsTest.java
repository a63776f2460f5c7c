/*
 * Drives the account screens under Robolectric against the shared stub server. Each test builds an
 * activity, types into its fields, clicks and settles, so the app's request and callback finish
 * before toasts, started intents and shared preferences are checked. Accounts needed beforehand
 * are registered straight on the server with a new random phone, and codes are read back through
 * StubServer.lastCode. Screens that send a code start a Timer countdown that is cancelled only on
 * destroy, so tests that trigger one end with stopTimer.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static com.dalvebex.shixiwang.AppHarness.newPhone;
import static com.dalvebex.shixiwang.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: login by password and code, visitor, country code, registration, reset, agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        AppHarness.startServer();
        // The login screen asks for location once; granted here so its request opens no screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Each missing or malformed field is refused locally, a wrong password by the server; success stores the login. */
    @Test
    public void passwordLogin() throws Exception {
        // Registered before the screen opens, so the wrong-password case reaches the server with
        // an account that exists.
        String phone = register("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set to true first, so the final check proves the successful login itself cleared it.
        SharePrefUtils.putBoolean(login, "isVisitor", true);

        // Each case changes one field of a valid pair; the first three fail local checks, and the
        // fourth passes them and is refused by the server.
        assertRefused(login, R.id.btn_login, "", "secret1", "请输入注册手机号");
        assertRefused(login, R.id.btn_login, phone, "", "请输入密码");
        assertRefused(login, R.id.btn_login, phone.substring(1), "secret1", "请输入11位的手机号");
        assertRefused(login, R.id.btn_login, phone, "wrong99", "密码错误");

        fill(login, phone, "secret1");
        click(login, R.id.btn_login);
        // A fresh account has no resume yet, so login leads to the first registration step and
        // hands over the phone.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Register1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("telephone"));
        assertTrue(login.isFinishing());
        String userId = SharePrefUtils.getString(login, "user_id", "");
        String token = SharePrefUtils.getString(login, "token", "");
        assertFalse(userId.isEmpty() || token.isEmpty());
        // The stored session query must be built from the two stored values, e.g.
        // ?user_id=5&token=t.
        assertEquals("?user_id=" + userId + "&token=" + token, SharePrefUtils.getString(login, "token_userid", ""));
        assertFalse(SharePrefUtils.getBoolean(login, "isVisitor", true));
    }

    /** Get a code (empty phone refused; the button counts down), switch to code login, a wrong code is refused. */
    @Test
    public void codeLogin() throws Exception {
        String phone = register("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switching modes swaps which input block is shown and relabels the toggle with the other
        // mode.
        click(login, R.id.tv_login_type);
        assertEquals(View.VISIBLE, login.findViewById(R.id.linlayout_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.linlayout_password).getVisibility());
        assertEquals("密码登录", text(login, R.id.tv_login_type));

        // With no phone entered, the code request is refused locally.
        click(login, R.id.btn_getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        click(login, R.id.btn_getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Button getCode = (Button) login.findViewById(R.id.btn_getCode);
        // The countdown runs on a Timer thread and posts its label changes, so waitFor keeps
        // idling the looper until the label carries the countdown suffix.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
        assertFalse(getCode.isEnabled());

        String code = StubServer.lastCode(phone);
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        click(login, R.id.btn_login);
        assertEquals(Register1Activity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharePrefUtils.getString(login, "token_userid", "").isEmpty());
        // btn_getCode started the countdown; it is cancelled so it can't tick into later tests.
        stopTimer(login);
    }

    /** The countdown ends by enabling the button again, and a later send counts down from 120 again. */
    @Test
    public void codeCountdownEndsAndRestarts() throws Exception {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Button getCode = (Button) screen.findViewById(R.id.btn_getCode);
        // startCount starts the timer and the counter; the private time field is then cut to 3 so
        // the end comes well inside waitFor's 10-second limit.
        screen.startCount();
        setTime(screen, 3);
        waitFor(() -> !getCode.isEnabled());
        // A tick may already have run before the cut, so any of 1 to 3 seconds is accepted.
        assertTrue(getCode.getText().toString().matches("[1-3]秒后重新获取"));
        // Reaching zero enables the button again and shows the retry label.
        waitFor(() -> getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());

        screen.startCount();
        waitFor(() -> !getCode.isEnabled());
        // A second start resets the counter, so the label shows 110 to 129 seconds rather than
        // carrying on from 0.
        assertTrue(getCode.getText().toString().matches("1[12][0-9]秒后重新获取"));
        stopTimer(screen);
    }

    /** The visitor enters home with isVisitor set; a Mine entry then asks to log in and leads to login. */
    @Test
    public void visitorIsAskedToLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The visitor entry opens home at once and marks the session as a visitor.
        click(login, R.id.tv_visitor_login);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(SharePrefUtils.getBoolean(login, "isVisitor", false));
        assertTrue(login.isFinishing());

        // As a visitor, the resume entry shows a dialog instead of opening the resume screen.
        HomeActivity homeActivity = tapResumeOnMine(home);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Button logIn = ask.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("立即登录", logIn.getText().toString());
        logIn.performClick();
        AppHarness.settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(homeActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The country code and CityCodeDialog's pairing: row i pairs country i with code i; the chosen code shows and is sent. */
    @Test
    public void countryCodeIsPickedAndSent() throws Exception {
        String phone = register("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_citycode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_citycode);
        String[] countries = login.getResources().getStringArray(R.array.country_arrays);
        String[] codes = login.getResources().getStringArray(R.array.code_arrays);
        assertEquals(countries.length, list.getAdapter().getCount());
        for (int i = 0; i < countries.length; i++) {
            // Row i must be the display name of the region code at index i followed by the dialing
            // code at index i, so arrays that drift out of step fail here.
            assertEquals(new Locale("", countries[i]).getDisplayCountry() + "(+" + codes[i] + ")",
                    list.getAdapter().getItem(i));
        }
        // Pins the first row literally, which holds only while the JVM's default locale names the
        // region China.
        assertEquals("China(+86)", list.getAdapter().getItem(0));
        // The position comes from the region code, not a fixed index, so reordering the arrays
        // doesn't break the test.
        int hk = Arrays.asList(countries).indexOf("HK");
        list.performItemClick(null, hk, hk);
        assertFalse(dialog.isShowing());
        // Only +852 shows, without the country name.
        assertEquals("+852", text(login, R.id.tv_citycode));

        // Code mode is needed because btn_getCode sits in the code block.
        click(login, R.id.tv_login_type);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // The app prints the request it sends to standard output; output goes to a buffer only
        // during the click, and finally restores it even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            click(login, R.id.btn_getCode);
        } finally {
            System.setOut(out);
        }
        // The print must hold the chosen +852, the phone and the login type, showing that the
        // picked code is the one sent.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("+852 " + phone + " login"));
        stopTimer(login);
    }

    /** Register (each field checked), basic info, education; the resume is created, home opens logged in, and the next login finds it. */
    @Test
    public void registrationWizard() throws Exception {
        // A phone never registered, because this flow creates the account.
        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Checks run in the order phone, code, password, length; the code field is filled after
        // the second case so the password checks can be reached.
        assertRefused(register, R.id.btn_register, "", "secret1", "请输入手机号");
        assertRefused(register, R.id.btn_register, phone, "secret1", "请输入验证码");
        ((EditText) register.findViewById(R.id.et_code)).setText("123456");
        assertRefused(register, R.id.btn_register, phone, "", "请设置密码");
        // Five characters, one short of the six-character minimum.
        assertRefused(register, R.id.btn_register, phone, "12345", "密码长度不能少于6位");
        // The code is sent only after every refusal has been seen, so lastCode has a code to
        // return.
        click(register, R.id.btn_getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_code)).setText(StubServer.lastCode(phone));
        fill(register, phone, "secret1");
        click(register, R.id.btn_register);
        // Cancels the countdown started by btn_getCode.
        stopTimer(register);
        Intent step1 = shadowOf(register).getNextStartedActivity();
        assertEquals(Register1Activity.class.getName(), step1.getComponent().getClassName());

        Register1Activity info = Robolectric.buildActivity(Register1Activity.class, step1).setup().get();
        // The phone carried by the intent from the first screen shows here prefilled.
        assertEquals(phone, text(info, R.id.et_phone));
        click(info, R.id.btn_next);
        assertEquals("请完善您的资料", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_name)).setText("张三");
        ((EditText) info.findViewById(R.id.et_home)).setText("北京市");
        ((EditText) info.findViewById(R.id.et_email)).setText("zs@example.com");
        click(info, R.id.iv_woman);
        // pickDate returns the current year and month, so the birth extra is compared with today's
        // month, not a fixed date.
        String today = pickDate(info, R.id.tv_birthday);
        click(info, R.id.btn_next);
        // The extras checked below are what this step hands to the education step.
        Intent step2 = shadowOf(info).getNextStartedActivity();
        assertEquals(Register2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals("2", step2.getStringExtra("sex"));
        assertEquals("1", step2.getStringExtra("live_city"));
        assertEquals(today, step2.getStringExtra("birth"));

        Register2Activity edu = Robolectric.buildActivity(Register2Activity.class, step2).setup().get();
        // Lets the degree list request, sent when the screen is created, finish; the tv_edu dialog
        // is built from its answer.
        AppHarness.settle();
        ((EditText) edu.findViewById(R.id.et_school)).setText("北京大学");
        ((EditText) edu.findViewById(R.id.et_major)).setText("数学");
        // School and major alone are refused while degree and dates are still missing.
        click(edu, R.id.btn_submit);
        assertEquals("请完善您的资料", ShadowToast.getTextOfLatestToast());
        click(edu, R.id.tv_edu);
        ListView degrees = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The nine degree options must be loaded, and index 5 must carry the label asserted next.
        assertEquals(9, degrees.getAdapter().getCount());
        degrees.performItemClick(null, 5, 5);
        assertEquals("本科", text(edu, R.id.tv_edu));
        pickDate(edu, R.id.tv_edu_start);
        pickDate(edu, R.id.tv_edu_end);
        click(edu, R.id.btn_submit);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // Confirming the success dialog opens home and finishes the screen.
        success.findViewById(R.id.btn_confirm).performClick();
        Intent home = shadowOf(edu).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(edu.isFinishing());

        // The new user is logged in, not a visitor: a Mine entry opens its screen without asking to log in.
        HomeActivity homeActivity = tapResumeOnMine(home);
        assertEquals(ResumeActivity.class.getName(),
                shadowOf(homeActivity).getNextStartedActivity().getComponent().getClassName());

        // Read back from the server with the stored session, proving the education submitted in
        // the wizard reached the resume.
        JSONObject resume = AppHarness.get("/appresume/index"
                + SharePrefUtils.getString(edu, "token_userid", "")).getJSONObject("data");
        assertEquals("北京大学", resume.getString("max_school"));
        assertEquals("本科", resume.getString("max_education_cn"));

        // The same account now logs in straight to home, because its resume exists.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, phone, "secret1");
        click(login, R.id.btn_login);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** When the degree list fails to load, tapping 学历 opens an empty list instead of crashing. */
    @Test
    public void degreeListThatFailedOpensEmpty() {
        // Offline before the screen is built, so its creation-time degree request fails and settle
        // runs that failure before the tap; the next test's set-up restores the address.
        AppHarness.goOffline();
        Register2Activity edu = Robolectric.buildActivity(Register2Activity.class).setup().get();
        AppHarness.settle();
        click(edu, R.id.tv_edu);
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /** Reset with a code (fields checked as on register); the new password logs in, the old one is refused. */
    @Test
    public void passwordReset() throws Exception {
        String phone = register("oldpass");
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertRefused(reset, R.id.btn_confirm, "", "newpass", "请输入手机号");
        assertRefused(reset, R.id.btn_confirm, phone, "newpass", "请输入验证码");
        ((EditText) reset.findViewById(R.id.et_code)).setText("123456");
        assertRefused(reset, R.id.btn_confirm, phone, "", "请设置新密码");
        assertRefused(reset, R.id.btn_confirm, phone, "12345", "密码长度不能少于6位");
        click(reset, R.id.btn_getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.et_code)).setText(StubServer.lastCode(phone));
        fill(reset, phone, "newpass");
        click(reset, R.id.btn_confirm);
        // Cancels the countdown started by btn_getCode.
        stopTimer(reset);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reset.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The server now refuses the old password.
        assertRefused(login, R.id.btn_login, phone, "oldpass", "密码错误");
        fill(login, phone, "newpass");
        click(login, R.id.btn_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Still no resume for this account, so login leads to the first registration step.
        assertEquals(Register1Activity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The register screen's agreement link opens the agreement page; back closes it. */
    @Test
    public void agreementOpensAndCloses() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_agreement);
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.web_agreement);
        // The page address is fixed and does not follow the stub server's address.
        assertEquals("http://www.jobsite.example/tool/agree", shadowOf(web).getLastLoadedUrl());
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a fresh phone with the server directly (set-up only) and returns it. */
    private static String register(String password) throws Exception {
        String phone = newPhone();
        AppHarness.register(phone, password);
        return phone;
    }

    /** Opens home from the intent, switches to the Mine tab and taps 我的简历. */
    private static HomeActivity tapResumeOnMine(Intent home) {
        // Settles after building home and again after the tab switch, because each may send
        // requests whose callbacks change the Mine page before the tap.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AppHarness.settle();
        ((RadioGroup) homeActivity.findViewById(R.id.rg_tabs)).check(R.id.rb_mine);
        AppHarness.settle();
        homeActivity.findViewById(R.id.rel_resume).performClick();
        return homeActivity;
    }

    private static void fill(Activity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
    }

    /** Clicks with these fields and checks the toast; it is still the latest once all requests are done. */
    private static void assertRefused(Activity activity, int button, String phone, String password, String toast) {
        fill(activity, phone, password);
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes what it returns, so null here also proves that earlier
        // steps left no started screen queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every click settles, so the toasts and navigation caused by its requests are in place
        // when the caller asserts.
        AppHarness.settle();
    }

    /** Opens the DateDialog behind this field and confirms the preset month; returns the shown date. */
    private static String pickDate(Activity activity, int field) {
        click(activity, field);
        // The date dialog opens preset to the current month; confirming it unchanged writes that
        // month into the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; month index 2 gives the year, a dash and 3,
        // with no zero padding.
        String date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        assertEquals(date, text(activity, field));
        return date;
    }

    /**
     * Polls every 50 ms and idles the main looper so posted timer updates are applied; fails after
     * 10 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setTime(Activity screen, int seconds) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there and not inherited.
        Field time = screen.getClass().getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(screen, seconds);
    }

    /** The screens stop their countdown timer only when destroyed, which these tests don't do; stop it so it outlives no test. */
    private static void stopTimer(Activity screen) throws Exception {
        // Reads the same private field on the concrete class and cancels the timer in it.
        Field timer = screen.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(screen)).cancel();
    }
}
