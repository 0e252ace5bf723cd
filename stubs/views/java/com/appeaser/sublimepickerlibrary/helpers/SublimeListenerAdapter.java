// Stand-in for SublimePicker's SublimeListenerAdapter (com.appeaser:sublimepickerlibrary, not served).
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Date;

/** Receives the picked date and time (month 0-11), or the cancel. */
public abstract class SublimeListenerAdapter {
    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimePicker, int year, int monthOfYear, int dayOfMonth,
            int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);

    public abstract void onCancelled();

    public CharSequence formatDate(Date selectedDate) {
        return null;
    }

    public CharSequence formatTime(Date selectedTime) {
        return null;
    }
}
