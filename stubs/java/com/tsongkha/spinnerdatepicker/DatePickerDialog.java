/*
 * Stand-in for com.tsongkha.spinnerdatepicker (the library is not served here): a small working
 * replacement that hands on to Android's own date picker in spinner mode.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

/** A dialog with the spinner date picker; OK reports the picked date to the listener. */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context);
        this.callback = callback;
        datePicker = new DatePicker(spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme));
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    public DatePicker getDatePicker() { return datePicker; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
