/*
 * Stand-in for com.tsongkha.spinnerdatepicker (the library is not served here): a small working
 * replacement that hands on to Android's own date picker in spinner mode.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds Android's date picker, shown as spinners without the calendar. */
public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        super(context);
        picker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        picker.setCalendarViewShown(false);
        addView(picker);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public int getYear() { return picker.getYear(); }

    public int getMonth() { return picker.getMonth(); }

    public int getDayOfMonth() { return picker.getDayOfMonth(); }
}
