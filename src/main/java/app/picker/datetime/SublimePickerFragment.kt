package app.picker.datetime

import android.animation.LayoutTransition
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Time
import android.util.TimeFormatException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.appeaser.sublimepickerlibrary.SublimePicker
import com.appeaser.sublimepickerlibrary.recurrencepicker.RecurrenceOptionCreator
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import hu.torsalor.menetrend.debrecen.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dialog wrapping SublimePicker configured for date and time, delivering the result through
 * DateTimeListener.
 */
class SublimePickerFragment : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The date pattern uses the device locale.
     */
    val dateFormatter: DateFormat = SimpleDateFormat("yyyy. MM. dd", Locale.getDefault())
    /**
     * Times are formatted in UTC, so a Date holding only an hour and minute offset prints
     * unshifted.
     */
    val timeFormatter: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    val pickerListener = object : q.c.a.g.a {
        override fun c() {
            dismiss()
        }

        override fun d(
            sublimePicker: SublimePicker,
            SelectedDate: Int,
            hourOfDay: Int,
            minute: Int,
            year: Int,
            month: Int,
            recurrenceOption: SublimeRecurrencePicker.e,
            recurrenceRule: String?
        ) {
            // The result goes to the target fragment, else the parent fragment, else the activity.
            val callback = (targetFragment as? DateTimeListener)
                ?: (parentFragment as? DateTimeListener)
                ?: (activity as? DateTimeListener)
            callback?.onDateTimeSet(SelectedDate, hourOfDay, minute, year, month)
            dismiss()
        }

        override fun a(selectedDate: Date): CharSequence {
            return dateFormatter.format(selectedDate)
        }

        override fun b(selectedTime: Date): CharSequence {
            return timeFormatter.format(selectedTime)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = requireActivity().layoutInflater.inflate(R.layout.sublime_picker, container)

        val picker = view as SublimePicker
        val args = arguments

        val options = q.c.a.g.b()
        // Display options are bit flags: 1 date, 2 time, 4 recurrence. 3 enables date and time
        // with no recurrence.
        options.e = 3

        options.n = q.c.a.g.b.c.TIME_PICKER
        // Hour and minute are used only if both are present; -1 marks them unset so the current
        // time fills them in later.
        val hasTime = args != null && args.containsKey("param_hour") && args.containsKey("param_minute")

        if (hasTime && args != null) {
            options.i = args.getInt("param_hour")
            options.j = args.getInt("param_minute")
        } else {
            options.i = -1
            options.j = -1
        }

        options.l = true

        // Year, month and day are applied only if all three are present.
        val hasDate = args != null && args.containsKey("param_year") && args.containsKey("param_month") && args.containsKey("param_day")
        if (hasDate && args != null) {
            options.f = args.getInt("param_year")
            options.g = args.getInt("param_month")
            options.h = args.getInt("param_day")
        }

        val mSublimePickerFragmentListener: q.c.a.g.a = pickerListener
        val pickerToShowInitially = q.c.a.g.b.c.INVALID

        // The picker to show must be set and activated in the display options.
        if (mSublimePickerFragmentListener == null) {
            throw IllegalArgumentException("Listener cannot be null.")
        }
        val pickerToShow = options.n
        // The picker to show must be non-null and not INVALID.
        if (pickerToShow == null || pickerToShow == pickerToShowInitially) {
            throw options.b_2("The picker set using setPickerToShow(Picker) cannot be null or Picker.INVALID.")
        }
        // The picker ordinal picks the flag that must be set: ordinal 0 needs bit 1, 1 needs bit
        // 2, 2 needs bit 4. With e = 3 and TIME_PICKER the check passes when TIME_PICKER has
        // ordinal 0 or 1.
        val activated = when (pickerToShow.ordinal) {
            0 -> (options.e and 1) == 1
            1 -> (options.e and 2) == 2
            2 -> (options.e and 4) == 4
            else -> false
        }
        if (!activated) {
            throw options.b_2(
                "The picker you have requested to show(" + options.n.name +
                    ") is not activated. Use setDisplayOptions(int) to activate it, or use an activated Picker with setPickerToShow(Picker)."
            )
        }

        picker.p = options
        picker.o = mSublimePickerFragmentListener
        val datePickerType = q.c.a.g.b.c.DATE_PICKER
        if (options.k) {
            val transition = LayoutTransition()
            transition.enableTransitionType(LayoutTransition.CHANGING)
            picker.layoutTransition = transition
        } else {
            picker.layoutTransition = null
        }

        // The enabled flags are read back from the options just stored on the picker.
        val pickerOptions = picker.p
        val displayOptions = pickerOptions.e
        val dateEnabled = (displayOptions and 1) == 1
        picker.t = dateEnabled
        picker.u = (displayOptions and 2) == 2
        picker.v = (displayOptions and 4) == 4

        // Date picker: unset fields fall back to today.
        if (dateEnabled) {
            // If any one of year, month or day is -1, all three are replaced with today's date.
            if (pickerOptions.f == -1 || pickerOptions.g == -1 || pickerOptions.h == -1) {
                val calendar = q.c.a.a.p(null, Locale.getDefault())
                pickerOptions.f = calendar.get(Calendar.YEAR)
                pickerOptions.g = calendar.get(Calendar.MONTH)
                pickerOptions.h = calendar.get(Calendar.DAY_OF_MONTH)
            }
            val date = intArrayOf(pickerOptions.f, pickerOptions.g, pickerOptions.h)
            picker.m.c(date[0], date[1], date[2], picker)
            // Both bounds stay at Long.MIN_VALUE, the "not set" marker, so no min or max date is
            // applied.
            val dateRange = longArrayOf(Long.MIN_VALUE, Long.MIN_VALUE)
            if (dateRange[0] != Long.MIN_VALUE) {
                picker.m.setMinDate(dateRange[0])
            }
            if (dateRange[1] != Long.MIN_VALUE) {
                picker.m.setMaxDate(dateRange[1])
            }
            picker.m.setValidationCallback(picker)
            picker.f.visibility = if (picker.v) View.VISIBLE else View.GONE
        } else {
            // A disabled picker is removed from the layout and its reference nulled.
            picker.e_3.removeView(picker.m)
            picker.m = null
        }

        // Time picker: unset fields fall back to the current time.
        if (picker.u) {
            val timeOptions = picker.p
            if (timeOptions.i == -1 || timeOptions.j == -1) {
                val calendar = q.c.a.a.p(null, Locale.getDefault())
                timeOptions.i = calendar.get(Calendar.HOUR_OF_DAY)
                timeOptions.j = calendar.get(Calendar.MINUTE)
            }
            val time = intArrayOf(timeOptions.i, timeOptions.j)
            picker.n.setCurrentHour(time[0])
            picker.n.setCurrentMinute(time[1])
            picker.n.setIs24HourView(picker.p.l)
            picker.n.setValidationCallback(picker)
            picker.g.visibility = if (picker.v) View.VISIBLE else View.GONE
        } else {
            picker.e_3.removeView(picker.n)
            picker.n = null
        }

        // The switcher is told whether both date and time are active.
        if (picker.t && picker.u) {
            picker.q_3.q(true, picker.A, datePickerType)
        } else {
            picker.q_3.q(false, picker.A, datePickerType)
        }

        // With neither date nor time enabled, their container is removed completely.
        if (!picker.t && !picker.u) {
            picker.removeView(picker.e_3)
            picker.e_3 = null
            picker.q_3 = null
        }

        // Recurrence picker: starts from the selected day and parses the current recurrence rule.
        if (picker.v) {
            // The recurrence start is the selected day when the date picker exists, else the
            // current time.
            val calendar = if (picker.t) picker.m.selectedDay else q.c.a.a.p(null, Locale.getDefault())
            val recurrencePicker = picker.h
            val recurrenceCallback = picker.z
            val recurrenceOption = picker.i
            val recurrenceRule = picker.j
            val startTime = calendar.timeInMillis
            recurrencePicker.l = recurrenceCallback
            recurrencePicker.m = recurrenceRule
            recurrencePicker.p = startTime
            recurrencePicker.e_3 = recurrenceOption
            val creator = recurrencePicker.o
            val creatorCallback = recurrencePicker.r
            creator.j.f = q.c.a.h.a.e(q.c.a.a.r())
            creator.K = creatorCallback
            creator.k.set(startTime)
            if (!TextUtils.isEmpty(null)) {
                creator.k.timezone = null
            }
            creator.k.normalize(false)
            // The start day's weekday is marked selected by default.
            creator.l.k[creator.k.weekDay] = true
            if (!TextUtils.isEmpty(recurrenceRule)) {
                creator.l.e = 1
                creator.j.d(recurrenceRule)
                val rule = creator.j
                val model = creator.l
                // Rule frequencies 4 to 7 map to model values 0 to 3. Any other frequency throws.
                when (rule.b) {
                    4 -> model.f = 0
                    5 -> model.f = 1
                    6 -> model.f = 2
                    7 -> model.f = 3
                    else -> throw IllegalStateException("freq=" + rule.b)
                }
                val interval = rule.e
                if (interval > 0) {
                    model.g = interval
                }
                model.j = rule.d
                // A positive count sets end mode 2; an UNTIL date together with a count then
                // throws.
                if (model.j > 0) {
                    model.h = 2
                }
                if (!TextUtils.isEmpty(rule.c)) {
                    if (model.i == null) {
                        model.i = Time()
                    }
                    try {
                        model.i.parse(rule.c)
                    } catch (e: TimeFormatException) {
                        model.i = null
                    }
                    // If the UNTIL date fails to parse, model.i becomes null and the conflict
                    // check is skipped.
                    if (model.h == 2 && model.i != null) {
                        throw IllegalStateException("freq=" + rule.b)
                    }
                    model.h = 1
                }
                // Weekday flags are cleared before being rebuilt from the rule.
                Arrays.fill(model.k, false)
                if (rule.o > 0) {
                    var index = 0
                    var nthDayCount = 0
                    while (index < rule.o) {
                        val day = rule.m[index]
                        val weekday = when (day) {
                            // Weekday constants are successive powers of two: 65536 maps to 0 and
                            // 4194304 maps to 6.
                            65536 -> 0
                            131072 -> 1
                            262144 -> 2
                            524288 -> 3
                            1048576 -> 4
                            2097152 -> 5
                            4194304 -> 6
                            else -> throw RuntimeException("bad day of week: $day")
                        }
                        model.k[weekday] = true
                        if (model.f == 2 && RecurrenceOptionCreator.a(rule.n[index])) {
                            model.n = weekday
                            model.o = rule.n[index]
                            model.l = 1
                            nthDayCount++
                        }
                        index++
                    }
                    // A monthly rule needs exactly one by-day entry carrying an nth-week value.
                    if (model.f == 2) {
                        if (rule.o != 1) {
                            throw IllegalStateException("Can handle only 1 byDayOfWeek in monthly")
                        }
                        if (nthDayCount != 1) {
                            throw IllegalStateException("Didn't specify which nth day of week to repeat for a monthly")
                        }
                    }
                }
                if (model.f == 2) {
                    // A monthly rule can't repeat by month day and by nth weekday at the same
                    // time.
                    if (rule.q_3 == 1) {
                        if (model.l == 1) {
                            throw IllegalStateException("Can handle only by monthday or by nth day of week, not both")
                        }
                        model.m = rule.p[0]
                        model.l = 0
                    } else if (rule.w > 1) {
                        throw IllegalStateException("Can handle only one bymonthday")
                    }
                }
                // A rule with no weekdays falls back to the start day's weekday.
                if (creator.j.o == 0) {
                    creator.l.k[creator.k.weekDay] = true
                }
            } else {
                creator.l.e = 1
            }
            val endModel = creator.l
            // Default end date: +1 month for frequencies 0 and 1, +3 months for 2, +3 years for 3.
            // For example, a monthly rule starting 10 January ends 10 April.
            if (endModel.i == null) {
                endModel.i = Time(creator.k)
                val frequency = endModel.f
                if (frequency == 0 || frequency == 1) {
                    endModel.i.month += 1
                } else if (frequency == 2) {
                    endModel.i.month += 3
                } else if (frequency == 3) {
                    endModel.i.year += 3
                }
                // normalize wraps overflow, so month 13 becomes January of the next year.
                endModel.i.normalize(false)
            }
            creator.d()
            creator.e()
            creator.c()
        } else {
            picker.removeView(picker.h)
            picker.h = null
        }

        // The picker chosen in the options is shown first.
        picker.k = picker.p.n
        picker.l = pickerToShowInitially
        picker.a()

        return picker
    }

    interface DateTimeListener {
        fun onDateTimeSet(SelectedDate: Int, hourOfDay: Int, minute: Int, year: Int, month: Int)
    }
}
