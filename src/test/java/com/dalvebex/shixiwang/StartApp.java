/*
 * Runs the app once from its manifest launcher entry against the stub server and prints the
 * visible text of its first screen. It resolves a MAIN/LAUNCHER intent limited to the app's own
 * package, loads that class by name and takes it through Robolectric's setup lifecycle. It then
 * settles, so network callbacks have filled the screen before print walks the view tree.
 */
package com.dalvebex.shixiwang;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stand-in server, points the app at it, finds the launcher
 * activity in the manifest as Android does, starts it under Robolectric and prints what its screen shows.
 * Not part of the test run (surefire's default names leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.startServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity reads the manifest's intent filters, so the launcher class comes from
        // there and not from a hard-coded name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        System.out.println("launcher: " + info.activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class)).setup().get();
        AppHarness.settle();
        print(activity.getWindow().getDecorView());
        AppHarness.stopServer();
    }

    /**
     * Depth-first walk that skips any view not VISIBLE along with all its children. A TextView,
     * buttons and edit fields included, prints its text, or its hint in brackets when the text is
     * empty, e.g. an empty field with hint X prints EditText: [X].
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString()
                    : tv.getHint() != null ? "[" + tv.getHint() + "]" : "";
            if (!text.isEmpty()) {
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
