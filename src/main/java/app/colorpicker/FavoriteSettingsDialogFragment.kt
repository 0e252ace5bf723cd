/*
 * Shows a bottom sheet with a relative-times checkbox and export and import buttons. Each control
 * logs the click, dismisses the sheet and reports to a Listener. The checkbox state and whether
 * the buttons are enabled come from the fragment arguments, which must be present or creating the
 * view throws. The Listener is looked up again on every click, so a click with no implementer
 * found still dismisses the sheet but reports nothing.
 */
package app.colorpicker

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.transit.timetable.databinding.DialogFavoritesSettingsBinding
import app.analytics.AnalyticsManager
import app.theme.ThemeUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import hu.torsalor.menetrend.debrecen.R

class FavoriteSettingsDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogFavoritesSettingsBinding.inflate(inflater, container, false)

        // Builds a two-line label in which only the second string is drawn smaller and in the
        // theme's secondary text color.
        val message = SpannableStringBuilder().apply {
            append(getString(R.string.menu_relative_btn))
            append("\n")
            val spans = arrayOf(
                RelativeSizeSpan(0.85f),
                ForegroundColorSpan(ThemeUtils.resolveColor(requireContext(), android.R.attr.textColorSecondary))
            )
            // Start is taken before the second string is appended, so the spans cover only that
            // string and not the first line or the newline; INCLUSIVE_EXCLUSIVE widens a span for
            // text inserted at its start but not at its end.
            val start = length
            append(getString(R.string.menu_relative_btn_2))
            spans.forEach {
                setSpan(
                    it,
                    start, length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        binding.relativeTimesCheckbox.text = message

        binding.relativeTimesCheckbox.setOnClickListener {
            AnalyticsManager.instance.logButtonClick(it)
            dismiss()
            // The toggle is done by hand, and the new state is what gets passed on, so a sheet
            // opened checked reports false.
            binding.relativeTimesCheckbox.toggle()
            findListener()?.onRelativeTimesToggled(binding.relativeTimesCheckbox.isChecked)
        }

        binding.exportButton.setOnClickListener {
            AnalyticsManager.instance.logButtonClick(it)
            dismiss()
            findListener()
                ?.onExportClicked()
        }

        binding.importButton.setOnClickListener {
            AnalyticsManager.instance.logButtonClick(it)
            dismiss()
            findListener()
                ?.onImportClicked()
        }

        // Arguments are read only after the listeners are set; a missing Bundle throws, while a
        // missing key reads as false.
        val arguments = this.arguments ?: throw AssertionError("arguments must not be null")

        binding.relativeTimesCheckbox.isChecked = arguments.getBoolean("relative_times_checked")

        binding.exportButton.isEnabled = arguments.getBoolean("export_import_enabled")
        binding.importButton.isEnabled = arguments.getBoolean("export_import_enabled")

        return binding.root
    }

    // Looks for the listener on the target fragment, then the parent fragments, then the host activity
    private fun findListener(): Listener? {
        val target = targetFragment
        if (target is Listener) {
            return target
        }
        var fragment = parentFragment
        while (fragment != null) {
            if (fragment is Listener) {
                return fragment
            }
            fragment = fragment.parentFragment
        }
        return activity as? Listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener {
        fun onRelativeTimesToggled(checked: Boolean)
        fun onExportClicked()
        fun onImportClicked()
    }
}
