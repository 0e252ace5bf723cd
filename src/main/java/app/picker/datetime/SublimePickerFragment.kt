/*
 * Shows a date and time picker in a dialog and reports the user's choice. onCreateView reads an
 * optional hour, minute and date from the arguments and builds SublimeOptions that open on the
 * time picker. It then hands these options and pickerListener to the picker. On confirm,
 * pickerListener passes the values to the first DateTimeListener it finds and closes the dialog;
 * cancelling only closes it. The two formatters supply the date and time text the picker displays.
 */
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
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
import hu.torsalor.menetrend.debrecen.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SublimePickerFragment : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val dateFormatter: DateFormat = SimpleDateFormat("yyyy. MM. dd", Locale.getDefault())
    /**
     * Time text is formatted in UTC, not the device zone: a Date at 09:05 UTC shows as "09:05" on
     * any device.
     */
    val timeFormatter: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    val pickerListener = object : SublimeListenerAdapter() {
        override fun onCancelled() {
            dismiss()
        }

        // Only the date and time fields are forwarded; the recurrence option and rule are not
        // used.
        override fun onDateTimeRecurrenceSet(
            sublimePicker: SublimePicker,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int,
            hourOfDay: Int,
            minute: Int,
            recurrenceOption: SublimeRecurrencePicker.RecurrenceOption,
            recurrenceRule: String?
        ) {
            // The result goes to the target fragment, else the parent fragment, else the activity.
            val callback = (targetFragment as? DateTimeListener)
                ?: (parentFragment as? DateTimeListener)
                ?: (activity as? DateTimeListener)
            callback?.onDateTimeSet(year, monthOfYear, dayOfMonth, hourOfDay, minute)
            dismiss()
        }

        override fun formatDate(selectedDate: Date): CharSequence {
            return dateFormatter.format(selectedDate)
        }

        override fun formatTime(selectedTime: Date): CharSequence {
            return timeFormatter.format(selectedTime)
        }
    }

    /**
     * A plain dialog in the fragment's theme with the title bar removed, so only the picker layout
     * shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = requireActivity().layoutInflater.inflate(R.layout.sublime_picker, container)

        // The root of the sublime_picker layout must be a SublimePicker for this cast to succeed.
        val picker = view as SublimePicker
        val args = arguments

        val options = SublimeOptions()
        options.setDisplayOptions(3)

        options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER)
        // The given time is used only when both the hour and minute keys exist; otherwise -1 is
        // passed for each.
        val hasTime = args != null && args.containsKey("param_hour") && args.containsKey("param_minute")

        if (hasTime && args != null) {
            options.setTimeParams(args.getInt("param_hour"), args.getInt("param_minute"), true)
        } else {
            options.setTimeParams(-1, -1, true)
        }

        // Date parameters are set only when year, month and day are all present.
        val hasDate = args != null && args.containsKey("param_year") && args.containsKey("param_month") && args.containsKey("param_day")
        if (hasDate && args != null) {
            options.setDateParams(args.getInt("param_year"), args.getInt("param_month"), args.getInt("param_day"))
        }

        val mSublimePickerFragmentListener: SublimeListenerAdapter? = pickerListener

        // The picker to show must be set and activated in the display options; the picker checks
        // them and shows the chosen one first.
        if (mSublimePickerFragmentListener == null) {
            throw IllegalArgumentException("Listener cannot be null.")
        }
        picker.initializePicker(options, mSublimePickerFragmentListener)

        return picker
    }

    interface DateTimeListener {
        fun onDateTimeSet(year: Int, monthOfYear: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int)
    }
}
