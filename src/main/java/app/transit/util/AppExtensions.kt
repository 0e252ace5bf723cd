package app.transit.util

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** The colour a theme attribute resolves to, or the default when the theme does not set it. */
fun Context.resolveColorAttribute(attr: Int, defaultColor: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return defaultColor
    if (value.resourceId != 0) return ContextCompat.getColor(this, value.resourceId)
    return if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else defaultColor
}
