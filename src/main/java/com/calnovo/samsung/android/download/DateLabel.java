package com.calnovo.samsung.android.download;

import android.text.format.DateFormat;

import java.sql.Date;

public final class DateLabel {
    private String year;
    private String month;
    private String day;
    public final void setYear(String s) {
        year = s;
    }
    public final void setMonth(String s) {
        month = s;
    }
    public final void setDay(String s) {
        day = s;
    }
    /**
     * The month string is one-based ("3" is March). With no day or month, the year string is
     * returned as is. A day without a month throws.
     */
    public final String toString() {
        String result;
        if(day == null) {
            if(month == null) {
                result = year;
            }
            else {
                result = DateFormat.format("MMM yyyy", new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) - 1, 1)).toString();
            }
        }
        else {
            result = DateFormat.format("MMM dd, yyyy", new Date(Integer.parseInt(year) - 1900, Integer.parseInt(month) - 1, Integer.parseInt(day))).toString();
        }
        return result;
    }
}
