/*
 * Checks the app's entry wiring: the running application is MyApplication and hands out itself as
 * its context. The manifest's launcher entry resolves to LoginActivity, which opens with all its
 * login fields and buttons visible and the code row hidden. The activity is built from the
 * resolved class name, so the test follows the manifest rather than naming the class directly.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher entry of the manifest opens the login screen with its fields and buttons. */
    @Test
    public void launcherOpensLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // getContext must return the very application object, so code that uses it reaches the
        // live instance.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        // Limiting the intent to the app's own package keeps other launchers out of the
        // resolution.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        // Building from the resolved name tests whatever the manifest points at.
        Activity login = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
        // Every one of these ids must be present and visible; a missing view fails with a
        // NullPointerException.
        for (int id : new int[]{R.id.et_phone, R.id.et_password, R.id.tv_citycode, R.id.btn_login,
                R.id.tv_register, R.id.tv_forget_password, R.id.tv_visitor_login, R.id.tv_login_type}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        // The code-login row starts hidden, which is why it is checked apart from the loop.
        assertEquals(View.GONE, login.findViewById(R.id.linlayout_code).getVisibility());
    }
}
