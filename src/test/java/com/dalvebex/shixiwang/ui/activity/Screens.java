/*
 * Test helper that drives the app through real clicks and then builds whichever activity each
 * click asked for, using the recorded intent. open() clicks a view, takes the start request,
 * checks its target class, builds that screen and stores the request in requests under the new
 * activity. deliver() later looks up that request to send the child's result back to the parent.
 * So a child passed to deliver() must have been opened through open() on the same Screens object.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.app.Activity;
import android.view.View;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reaches screens as their user does and hands their results back, for the resume and profile tests. */
class Screens {
    /** Each screen opened by open(), with the request that started it. */
    final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

    /** The home screen on its Mine tab, the screen the resume and profile jobs start from. */
    static Activity mineTab() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        AppHarness.settle();
        return home;
    }

    /** The next activity the app started, with its request code (both records taken). */
    static ShadowActivity.IntentForResult started(Activity from) {
        // Robolectric records a start-for-result in both its started queue and its for-result
        // queue, so both are taken to keep the two queues in step for later calls.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Clicks a view (a list row's view too) and starts, for real, the screen it asked for. */
    <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> type) {
        view.performClick();
        ShadowActivity.IntentForResult request = started(from);
        // Fails fast if the click led to another screen; an intent with no component would throw
        // here.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, request.intent).setup();
        // The key is the built activity instance, which is what deliver() gets as child.
        requests.put(controller.get(), request);
        AppHarness.settle();
        return controller;
    }

    <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> type) {
        // The view is looked up in from; an unknown id gives null and open() throws on the click.
        return open(from, from.findViewById(viewId), type);
    }

    /** Hands the finished child's result to its parent as Android does (the parent is resumed by the caller). */
    void deliver(Activity parent, Activity child, int requestCode, int resultCode) {
        // The child must already have called finish(), since its result is read only after that.
        assertTrue(child.isFinishing());
        assertEquals(requestCode, requests.get(child).requestCode);
        assertEquals(resultCode, shadowOf(child).getResultCode());
        // The parent's pending request is matched by the original intent, so the parent's
        // onActivityResult sees the request code it started with; a child not opened here gives
        // null and throws.
        shadowOf(parent).receiveResult(requests.get(child).intent, resultCode, shadowOf(child).getResultIntent());
    }
}
