/*
 * Wraps a DatePicker in an alert dialog with an optional title, lower and upper bounds and a
 * starting date. It then reads the chosen day back as formatted text, epoch millis, days from now
 * or whole years before now. Setters must run before the builder does, since the picker is created
 * in initBuilder and every getter reads that picker.
 */
package com.meltavio.freelance.ui.dialog;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.simonvt.datepicker.DatePicker;

public class DataDialog extends BaseAlertDialog {

    /**
     * Any bound or start time not above this value is treated as unset.
     */
    private final static long VALUE_TIME = 0;

    private long maxTime;

    private long minTime;

    private long initTime;

    private DatePicker datePicker;

    private CharSequence title;

    public DataDialog() {
        maxTime = VALUE_TIME;
        minTime = VALUE_TIME;
        initTime = VALUE_TIME;
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_Dialog;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        datePicker = new DatePicker(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Calendar curData = Calendar.getInstance();
        if (initTime > VALUE_TIME) {
            curData.setTimeInMillis(initTime);
        }
        datePicker.setLayoutParams(layoutParams);
        if (minTime > VALUE_TIME) {
            datePicker.setMinDate(minTime);

        }
        if (maxTime > VALUE_TIME) {
            // A max below the min is raised to the min, and the field keeps that value for later
            // builds.
            if (maxTime < minTime) {
                maxTime = minTime;
            }
            datePicker.setMaxDate(maxTime);
        }

        // Without a start time the picker opens on today.
        datePicker.updateDate(curData.get(Calendar.YEAR), curData.get(Calendar.MONTH), curData.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setView(datePicker);
        builder.setPositiveButton(getString(R.string.btn_sure), onPositiveListener);
        builder.setNegativeButton(getString(R.string.btn_clear), onNegativeListener);

    }

    public String getDataTime(String format) {
        Calendar calendar = Calendar.getInstance();
        // set changes only year, month and day, so the result is the picked day at the present
        // clock time.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    public long getChooseTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }


    public int calDiffDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        long currentTime = calendar.getTimeInMillis();
        // The picked day carries the current time of day, taken just before currentTimeMillis.
        // Tomorrow gives 86400000 minus a few ms, and ceil makes it 1. Today gives a tiny negative
        // value, which becomes 0. Yesterday is just below -86400000, which becomes -1.
        return (int) Math.ceil(((currentTime - System.currentTimeMillis()) / (86400000.0)));
    }


    /**
     * Counts completed years from the picked date to today, like an age. With a year difference of
     * 30, a picked month later than the current one, or the same month with a later day, yields
     * 29.
     */
    public int calDiffYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - datePicker.getYear();
        if (calendar.get(Calendar.MONTH) > datePicker.getMonth()) {
            return year;
        } else if (calendar.get(Calendar.MONTH) == datePicker.getMonth()) {
            if (calendar.get(Calendar.DAY_OF_MONTH) < datePicker.getDayOfMonth()) {
                year -= 1;
            }
        } else {
            year -= 1;
        }
        return year;
    }
}
