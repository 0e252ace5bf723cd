// Stand-in for SublimePicker's SublimeOptions (com.appeaser:sublimepickerlibrary, not served): the options the app sets.
package com.appeaser.sublimepickerlibrary.helpers;

import java.util.Calendar;

/** Options for {@link com.appeaser.sublimepickerlibrary.SublimePicker}; -1 means "now". */
public class SublimeOptions {
    public enum Picker {DATE_PICKER, TIME_PICKER, REPEAT_OPTION_PICKER, INVALID}

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    public static final int ACTIVATE_RECURRENCE_PICKER = 0x04;

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER | ACTIVATE_RECURRENCE_PICKER;
    private int year = -1, month = -1, dayOfMonth = -1, hourOfDay = -1, minute = -1;
    private boolean is24HourView;
    private Picker pickerToShow = Picker.DATE_PICKER;

    public SublimeOptions setDisplayOptions(int displayOptions) {
        if ((displayOptions & ~(ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER | ACTIVATE_RECURRENCE_PICKER)) != 0) {
            throw new IllegalArgumentException("Invalid display options.");
        }
        this.displayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    public Picker getPickerToShow() {
        return pickerToShow;
    }

    public SublimeOptions setDateParams(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
        return this;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    /** Year, month (0-11) and day; today's where any is unset. */
    public int[] getDateParams() {
        if (year == -1 || month == -1 || dayOfMonth == -1) {
            Calendar now = Calendar.getInstance();
            return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)};
        }
        return new int[]{year, month, dayOfMonth};
    }

    /** Hour and minute; the current time's where either is unset. */
    public int[] getTimeParams() {
        if (hourOfDay == -1 || minute == -1) {
            Calendar now = Calendar.getInstance();
            return new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        }
        return new int[]{hourOfDay, minute};
    }

    public void verifyValidity() {
        if (pickerToShow == null || pickerToShow == Picker.INVALID) {
            throw new InvalidOptionsException("The picker set using setPickerToShow(Picker) cannot be null or Picker.INVALID.");
        }
        boolean active = pickerToShow == Picker.DATE_PICKER ? isDatePickerActive()
                : pickerToShow == Picker.TIME_PICKER ? isTimePickerActive()
                : (displayOptions & ACTIVATE_RECURRENCE_PICKER) != 0;
        if (!active) {
            throw new InvalidOptionsException("The picker you have requested to show(" + pickerToShow.name() + ") is not activated.");
        }
    }

    public class InvalidOptionsException extends RuntimeException {
        public InvalidOptionsException(String detailMessage) {
            super(detailMessage);
        }
    }
}
