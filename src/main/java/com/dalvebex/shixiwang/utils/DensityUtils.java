/*
 * Converts dp to pixels using the display density.
 */
package com.dalvebex.shixiwang.utils;

import android.content.Context;

/**
 * Unit conversions for the screen's density.
 */
public class DensityUtils {

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values: 5.3dp at density 1.5 is 7.95 + 0.5,
        // giving 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
