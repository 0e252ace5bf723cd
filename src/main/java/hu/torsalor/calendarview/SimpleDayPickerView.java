/*
 * Calendar day picker whose month factory returns a SimpleMonthView for every month, passing on
 * the given context and controller so each month view talks to the same picker.
 */
package hu.torsalor.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import app.lib.calendar.DayPickerController;
import app.lib.calendar.DayPickerView;
import app.lib.calendar.MonthView;
import app.lib.calendar.SimpleMonthView;

/**
 * Day picker that shows its months as {@link SimpleMonthView}s.
 */
public class SimpleDayPickerView extends DayPickerView {

    public SimpleDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public MonthView createMonthView(Context context, DayPickerController delegator) {
        return new SimpleMonthView(context, delegator);
    }
}
