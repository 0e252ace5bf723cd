package hu.torsalor.menetrend.ui.common.picker

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date and a time in one dialog. It opens on the arguments param_year, param_month (0-based),
 * param_day, param_hour and param_minute when given, else on now, and reports the choice to the
 * first [Listener] among its parent fragment, the fragments beside it and its activity.
 */
class DateTimePickerFragment : DialogFragment() {

    interface Listener {
        fun onDateTimeSet(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each field missing from the arguments falls back on its own to this moment, so a given
        // date can pair with the current time.
        val now = Calendar.getInstance()
        // Without arguments every field opens on now.
        val args = arguments ?: Bundle()
        val context = requireContext()
        val datePicker = DatePicker(context).apply {
            calendarViewShown = false
            // The month is 0-based here as in Calendar and DatePicker, e.g. 0 is January.
            updateDate(args.getInt("param_year", now[Calendar.YEAR]), args.getInt("param_month", now[Calendar.MONTH]),
                args.getInt("param_day", now[Calendar.DAY_OF_MONTH]))
        }
        val timePicker = TimePicker(context).apply {
            // Only the display changes; hour is 0 to 23 either way.
            setIs24HourView(true)
            hour = args.getInt("param_hour", now[Calendar.HOUR_OF_DAY])
            minute = args.getInt("param_minute", now[Calendar.MINUTE])
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            addView(timePicker)
        }
        return AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                findListener()?.onDateTimeSet(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour, timePicker.minute)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /**
     * The parent fragment comes first, then the first listener among its siblings, then the
     * activity.
     */
    private fun findListener(): Listener? =
        parentFragment as? Listener
            ?: parentFragmentManager.fragments.firstOrNull { it is Listener } as? Listener
            ?: activity as? Listener
}
