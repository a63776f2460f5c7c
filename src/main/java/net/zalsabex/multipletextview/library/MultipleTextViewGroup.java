/*
 * Creates one styled TextView per word and lays the words out in rows. onMeasure does all the
 * positioning: it measures each child, wraps when a word won't fit or a column count is reached,
 * optionally widens each finished row, and records every child's offset in lefts and tops;
 * onLayout only adds padding to those offsets. The arrays are rebuilt on every measure, so they
 * match the children of the last pass.
 */
package net.zalsabex.multipletextview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签组：每个词一个TextView，一行放不下就换行。
 * overspread为true时把每行（最后一行除外）剩余的宽度分给该行的词；columnNum大于0时每行固定这么多个等宽的词。
 */
public class MultipleTextViewGroup extends ViewGroup {
    private int textColor;
    private float textSize;
    private int wordMargin;
    private int lineMargin;
    private Drawable textBackground;
    private int textPaddingLeft, textPaddingRight, textPaddingTop, textPaddingBottom;
    private boolean overspread;
    private int columnNum;
    /**
     * Child offsets from the padding edge, written by onMeasure and read by onLayout, sized to the
     * child count at that measure.
     */
    private int[] lefts = new int[0];
    private int[] tops = new int[0];
    private OnMultipleTVItemClickListener listener;

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Attributes come from this library's own styleable; any that are unset fall back to dp or
        // sp defaults converted with the screen density.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextViewGroup);
        textColor = a.getColor(R.styleable.MultipleTextViewGroup_textColor, 0xFF555555);
        textSize = a.getDimension(R.styleable.MultipleTextViewGroup_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        // The cast truncates: 8dp is 12px at density 1.5 and 22px at 2.75.
        wordMargin = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textWordMargin, (int) (8 * density));
        lineMargin = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textLineMargin, (int) (8 * density));
        textBackground = a.getDrawable(R.styleable.MultipleTextViewGroup_textBackground);
        textPaddingLeft = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingLeft, (int) (10 * density));
        textPaddingRight = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingRight, (int) (10 * density));
        textPaddingTop = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingTop, (int) (4 * density));
        textPaddingBottom = a.getDimensionPixelSize(R.styleable.MultipleTextViewGroup_textPaddingBottom, (int) (4 * density));
        overspread = a.getBoolean(R.styleable.MultipleTextViewGroup_overspread, false);
        columnNum = a.getInt(R.styleable.MultipleTextViewGroup_columnNum, 0);
        a.recycle();
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 换成这些词，点击回调词的下标
     */
    public void setTextViews(List<String> texts) {
        // Old words and their listeners are dropped; click positions restart at 0 for the new
        // list.
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(texts.get(i));
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setGravity(Gravity.CENTER);
            // Each word gets its own drawable, since one Drawable shared by several views would
            // share its state and bounds.
            tv.setBackground(newBackground());
            tv.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tv);
        }
    }

    private Drawable newBackground() {
        // A new drawable from the constant state keeps the XML look without shared mutable state;
        // a drawable with no constant state falls back to the default rounded grey box.
        if (textBackground != null && textBackground.getConstantState() != null) {
            return textBackground.getConstantState().newDrawable(getResources());
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFF2F2F2);
        shape.setStroke(1, 0xFFCCCCCC);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no wrapping: avail is effectively unlimited and column mode
        // is off, because there is no width to divide.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = bounded ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                : Integer.MAX_VALUE;
        int columns = bounded ? columnNum : 0;
        int count = getChildCount();
        lefts = new int[count];
        tops = new int[count];
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0, lineHeight = 0, lineStart = 0, usedWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (columns > 0) {
                // Equal columns: with avail 300, 3 columns and a margin of 12, each word is (300 -
                // 24) / 3 = 92px wide.
                int w = Math.max(0, (avail - (columns - 1) * wordMargin) / columns);
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightSpec);
            } else {
                // Without columns a word may be as wide as it likes up to the whole row; a longer
                // word is held to avail and its text wraps inside its own view.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, avail), MeasureSpec.AT_MOST), heightSpec);
            }
            int childWidth = child.getMeasuredWidth();
            // A word wraps if it would pass the right edge, and x already includes the margin
            // after the previous word, so margins count; in column mode every columns-th word
            // starts a row.
            boolean newLine = columns > 0 ? i % columns == 0 : x + childWidth > avail;
            // i > 0 keeps the first word on row 0 even when it is wider than the row.
            if (i > 0 && newLine) {
                if (overspread && columns == 0) {
                    // x - wordMargin is the row's used width, so avail 300 and 260 used give 40
                    // extra; the last row never reaches this call and keeps its natural widths.
                    spread(lineStart, i, avail - (x - wordMargin), heightSpec);
                    // A spread row fills the whole width, so the group reports avail as its used
                    // width.
                    usedWidth = avail;
                }
                y += lineHeight + lineMargin;
                x = 0;
                lineHeight = 0;
                lineStart = i;
            }
            lefts[i] = x;
            tops[i] = y;
            // x now points past this word and the margin after it, where the next word would
            // start.
            x += childWidth + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The widest row so far, without its trailing margin; this becomes the wrap_content
            // width.
            usedWidth = Math.max(usedWidth, x - wordMargin);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // The height is the last row's top plus its height; line margins sit only between rows.
        int height = (count > 0 ? y + lineHeight : 0) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * 把一行剩下的宽度平分给这一行的词
     */
    private void spread(int start, int end, int extra, int heightSpec) {
        // Integer division: 40px over 3 words gives 13 each, leaving 1px unused at the end of the
        // row.
        int each = extra / (end - start);
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            // Each word moves right by the extra already given to the words before it: shifts of
            // 0, 13 and 26 for three words.
            lefts[i] += each * (i - start);
            // Measured again with EXACTLY so the TextView fills the widened box, and its centred
            // text stays centred.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + each, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Guards against children added since the last measure, which have no recorded offset yet.
        int count = Math.min(getChildCount(), lefts.length);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + lefts[i];
            int top = getPaddingTop() + tops[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
