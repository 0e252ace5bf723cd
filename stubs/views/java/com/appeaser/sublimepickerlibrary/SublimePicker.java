// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary, not served): picks with the platform date and time widgets.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;


/**
 * A date picker and a time picker (each when its display option is on; the picker to show comes
 * first) above Cancel and OK. OK reports the picked values, today's date or the given time for a
 * hidden one.
 */
public class SublimePicker extends FrameLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public SublimePicker(Context context) {
        super(context);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePicker getDatePicker() {
        return datePicker;
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }

    public void initializePicker(SublimeOptions options, final SublimeListenerAdapter listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null.");
        }
        if (options == null) {
            options = new SublimeOptions();
        }
        options.verifyValidity();
        removeAllViews();
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        final int[] date = options.getDateParams();
        final int[] time = options.getTimeParams();
        if (options.isDatePickerActive()) {
            datePicker = new DatePicker(context);
            datePicker.updateDate(date[0], date[1], date[2]);
        }
        if (options.isTimePickerActive()) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(options.is24HourView());
            timePicker.setHour(time[0]);
            timePicker.setMinute(time[1]);
        }
        // This stub stacks both pickers in one scrolling column, and pickerToShow only sets their
        // order; the library shows one picker at a time and switches between them.
        boolean timeFirst = options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER;
        if (timeFirst && timePicker != null) column.addView(timePicker);
        if (datePicker != null) column.addView(datePicker);
        if (!timeFirst && timePicker != null) column.addView(timePicker);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelled();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recurrence is always reported as DOES_NOT_REPEAT with a null rule in this stub,
                // even with ACTIVATE_RECURRENCE_PICKER set; the library reports the user's choice.
                listener.onDateTimeRecurrenceSet(SublimePicker.this,
                        datePicker != null ? datePicker.getYear() : date[0],
                        datePicker != null ? datePicker.getMonth() : date[1],
                        datePicker != null ? datePicker.getDayOfMonth() : date[2],
                        timePicker != null ? timePicker.getHour() : time[0],
                        timePicker != null ? timePicker.getMinute() : time[1],
                        SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
    }
}
