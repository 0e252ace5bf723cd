package hu.torsalor.menetrend.ui.secondary.settings.common

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/**
 * The restart warning row: shown only while enabled, that is while a restart is pending.
 */
class RestartPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    init {
        // Matches the first visibility to the enabled state read from the attributes.
        isVisible = isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Every enabled change shows or hides the row with it.
        isVisible = enabled
    }
}
