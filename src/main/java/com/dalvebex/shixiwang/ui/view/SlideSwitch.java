/*
 * Toggle drawn as a rounded track with a white knob; a click flips isOpen, redraws and reports the
 * new state through the listener, while setState changes only the drawing. The default size is
 * 50x30dp unless the parent's measure spec says otherwise.
 */
package com.dalvebex.shixiwang.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvebex.shixiwang.utils.DensityUtils;

/**
 * 开关：点击切换，打开为绿色、关闭为灰色，白色圆钮在右/左
 */
public class SlideSwitch extends View {
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean isOpen;
    private SlideListener mListener;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without clickable, View would not turn taps into performClick and the switch would never
        // toggle.
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * 只改显示状态，不回调
     */
    public void setState(boolean open) {
        isOpen = open;
        invalidate();
    }

    @Override
    public boolean performClick() {
        isOpen = !isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 50x30dp for wrap_content, uses EXACTLY sizes as given, and caps at
        // AT_MOST limits.
        setMeasuredDimension(resolveSize(DensityUtils.dip2px(getContext(), 50), widthMeasureSpec),
                resolveSize(DensityUtils.dip2px(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes both ends of the track semicircles; a 30dp tall switch at density
        // 2 gives a 30px radius.
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = isOpen ? getWidth() - radius : radius;
        // The knob is inset 2dp from the track edge: at density 2 a 30px radius gives a 26px knob.
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
