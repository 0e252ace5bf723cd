// Stand-in for SublimePicker's recurrence picker (com.appeaser:sublimepickerlibrary, not served): only its option type.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {
    public enum RecurrenceOption {DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM}

    private SublimeRecurrencePicker() {
    }
}
