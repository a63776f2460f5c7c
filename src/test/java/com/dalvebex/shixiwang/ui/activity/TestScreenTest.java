/*
 * Drives two screens in Robolectric that the app's own navigation never opens. TestActivity is
 * built directly and its two buttons are clicked. FragmentOne is hosted in a bare FragmentActivity
 * and talks to the stub server from AppHarness. The tests switch the network with startServer and
 * goOffline, and call settle after each action so pending responses arrive before each check. The
 * layOut helper forces a full layout, so the RecyclerView's child count equals its row count.
 */
package com.dalvebex.shixiwang.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvebex.shixiwang.AppHarness;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.fragment.FragmentOne;
import com.dalvebex.shixiwang.ui.fragment.position.PositionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    /** The screen no other screen reaches opens, and its two buttons reach tanchu and share. */
    @Test
    public void testScreenOpensAndItsButtonsWork() {
        // setup() runs create, start and resume, so the views exist before findViewById and the
        // clicks.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.bt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.bt1).performClick();
        // The share button wraps its send intent in a chooser, so the chooser is read first and
        // the inner send intent is taken from its EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我是分享文本"));
    }

    /** fragment/FragmentOne, which no screen reaches: a failed further page shows a toast and the next scroll asks again. */
    @Test
    public void fragmentOneAsksAgainForAFailedPage() {
        AppHarness.startServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The static PositionFragment.context is pointed at this host before FragmentOne is added;
        // commitNow attaches the fragment at once, so its view exists by the time settle runs.
        PositionFragment.context = activity;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentOne()).commitNow();
        AppHarness.settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(10, layOut(list));
        // Offline, the idle scroll state asks for the next page, that request fails, and the error
        // toast is shown.
        AppHarness.goOffline();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHarness.settle();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        AppHarness.startServer();
        // Bringing the server back changes nothing by itself: the list stays at 10 rows until the
        // next idle scroll asks again, which then appends 5 rows for a total of 15.
        assertEquals(10, layOut(list));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHarness.settle();
        assertEquals(15, layOut(list));
    }

    /** Lays the list out tall enough for every row; the number of rows. */
    private static int layOut(RecyclerView list) {
        // getChildCount counts only laid-out children, so without this exact 480 by 100000 measure
        // and layout it would report the visible rows rather than all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return list.getChildCount();
    }
}
