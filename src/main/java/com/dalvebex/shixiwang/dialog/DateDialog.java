/*
 * Builds an AlertDialog with year and month NumberPickers and keeps the chosen values as strings.
 * showDialog seeds yearStr and monthStr with the current year and month, and each picker change
 * overwrites the matching field. getDate joins the two fields as "year-month". Before showDialog
 * runs, both fields are null and getDate returns "null-null".
 */
package com.dalvebex.shixiwang.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dalvebex.shixiwang.R;

import java.util.Calendar;

/**
 * 日期选择的Dialog
 */
public class DateDialog {
    public String yearStr;
    public String monthStr;
    public String date;

    private AlertDialog.Builder builder;


    public DateDialog() {
    }

    public AlertDialog showDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.date_dialog, null);
        final NumberPicker startYearPicker = (NumberPicker) view.findViewById(R.id.year);
        final NumberPicker startMonthPicker = (NumberPicker) view.findViewById(R.id.month);
        Calendar cal = Calendar.getInstance();
        startYearPicker.setMinValue(1970);
        // The year range runs from 1970 up to four years after the current one.
        startYearPicker.setMaxValue(cal.get(Calendar.YEAR) + 4);
        startYearPicker.setValue(cal.get(Calendar.YEAR));
        // Seeded here because the change listeners fire only when the user scrolls; without this,
        // an untouched picker leaves getDate with null.
        yearStr = cal.get(Calendar.YEAR) + "";

        startMonthPicker.setMinValue(1);
        startMonthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so 1 is added to match the picker's 1–12 range.
        startMonthPicker.setValue(cal.get(Calendar.MONTH) + 1);
        monthStr = (cal.get(Calendar.MONTH) + 1) + "";

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(params);


        builder.setView(view);


        // With wrapping off, scrolling stops at the range ends instead of jumping from 12 back to
        // 1.
        startYearPicker.setWrapSelectorWheel(false);
        startMonthPicker.setWrapSelectorWheel(false);
        // Blocks focus on the pickers' inner text fields, so tapping a value does not open the
        // keyboard.
        startYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        startMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        startYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                yearStr = newVal + "";
            }
        });
        startMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                monthStr = newVal + "";
            }
        });

        //show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    public String getDate() {
        // Months are not zero-padded: year Y with month 3 gives "Y-3".
        return yearStr + "-" + monthStr;
    }
}
