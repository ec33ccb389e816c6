package com.dalmenix.jigongbao.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * 日期选择框: a spinner-style date picker whose year, month or day field can be hidden.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * monthOfYear is zero-based, as in Calendar.MONTH.
     */
    public MyDatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear,
                              int dayOfMonth, boolean isHideYear, boolean isHideMonth, boolean isHideDay) {
        // The Holo light theme gives the spinner mode, whose fields are NumberPickers that can be
        // hidden one by one.
        super(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            // month arrives zero-based and is passed on unchanged.
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // With a null listener, picking a date does nothing beyond closing.
                if (listener != null) {
                    listener.onDateSet(view, year, month, dayOfMonth);
                }
            }
        }, year, monthOfYear, dayOfMonth);
        // The picker exists once super() returns, so its fields can be looked up here.
        if (isHideYear) {
            hideField("year");
        }
        if (isHideMonth) {
            hideField("month");
        }
        if (isHideDay) {
            hideField("day");
        }
    }

    private void hideField(String name) {
        // Looks up the platform's internal view id by name. 0 means this Android build has no such
        // id, and the field stays shown.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id == 0) {
            return;
        }
        View field = getDatePicker().findViewById(id);
        // Null when the picker's layout has no such view, in which case nothing is hidden.
        if (field != null) {
            field.setVisibility(View.GONE);
        }
    }
}
