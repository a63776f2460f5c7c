/*
 * Holds a front and a back view in a FrameLayout, back added first so the front draws over it.
 * Offsets are applied as translationX on the front view only, so the layout itself never moves:
 * swipe follows the finger directly, open and close animate over 200ms, and closeNow snaps shut.
 * SwipeListView drives all of these calls.
 */
package com.dalvebex.shixiwang.ui.view.swipe;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * SwipeListView的条目：前面是内容，后面靠右是删除按钮，内容左移露出后面。
 * 两个插值器分别用于关闭和打开的动画，传null用默认的。
 */
public class SwipeItemLayout extends FrameLayout {
    private static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();
    private View mFrontView;
    private View mBackView;
    private Interpolator mCloseInterpolator;
    private Interpolator mOpenInterpolator;

    public SwipeItemLayout(View frontView, View backView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        // The context is taken from the front view.
        super(frontView.getContext());
        mFrontView = frontView;
        mBackView = backView;
        mCloseInterpolator = closeInterpolator;
        mOpenInterpolator = openInterpolator;
        // The back view is right-aligned and fills the height; its content width sets how far the
        // front opens.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addView(frontView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 内容层当前的左移量（0到-后层宽度）
     */
    public float getOffset() {
        return mFrontView.getTranslationX();
    }

    /**
     * 拖动时跟手移动，限制在关闭和全开之间
     */
    public void swipe(float offset) {
        mFrontView.animate().cancel();
        // With a back width of 120, offsets of -200 and 30 become -120 and 0; cancelling first
        // stops a running open or close from fighting the finger.
        mFrontView.setTranslationX(Math.max(-mBackView.getWidth(), Math.min(0, offset)));
    }

    /**
     * 关着时删除按钮被内容挡住，触摸不交给它，由列表当作条目点击
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any non-zero offset, even mid-animation, returns false and lets touches reach the
        // children, including the back view's button.
        return mFrontView.getTranslationX() == 0;
    }

    public int getBackWidth() {
        return mBackView.getWidth();
    }

    public void open() {
        slideTo(-mBackView.getWidth(), mOpenInterpolator);
    }

    public void close() {
        slideTo(0, mCloseInterpolator);
    }

    /**
     * 不带动画直接关上
     */
    public void closeNow() {
        mFrontView.animate().cancel();
        mFrontView.setTranslationX(0);
    }

    private void slideTo(float offset, Interpolator interpolator) {
        // The animation starts from the current translation, so a half-open item slides from where
        // it is.
        mFrontView.animate().translationX(offset).setDuration(200)
                .setInterpolator(interpolator != null ? interpolator : DEFAULT_INTERPOLATOR).start();
    }
}
