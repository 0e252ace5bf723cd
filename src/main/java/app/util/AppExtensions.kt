package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.transit.id.StopId
import org.json.JSONArray
import org.json.JSONObject
import ui.common.ActionCallback
import ui.common.CallbackClickListener
import ui.common.DialogCancelListener

/**
 * Package of the browser that serves Custom Tabs; CustomTabsKt looks it up once and caches it here.
 */
@JvmField
var customTabsPackageName: String? = null

/**
 * The drawable with its own tint list, mutated so other users of the resource keep their colours.
 */
fun getTintedDrawable(resources: Resources, drawableRes: Int, tint: ColorStateList?): Drawable {
    val drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, drawableRes, null)!!.mutate())
    DrawableCompat.setTintList(drawable, tint)
    return drawable
}

fun getTintedDrawable(resources: Resources, drawableRes: Int, color: Int): Drawable =
    getTintedDrawable(resources, drawableRes, ColorStateList.valueOf(color))

/**
 * A drawable for TextView.setCompoundDrawables, which draws nothing unless bounds are set: here
 * the intrinsic size.
 */
fun getCompoundDrawable(context: Context, drawableRes: Int): Drawable {
    val drawable = ContextCompat.getDrawable(context, drawableRes)!!
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
}

/**
 * Asks before an action; the callback runs only on the positive button, cancel just closes.
 */
fun showConfirmationDialog(context: Context, title: Int, message: Int, callback: ActionCallback) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, CallbackClickListener(callback))
        .setNegativeButton(android.R.string.cancel, DialogCancelListener.instance)
        .show()
}

/** Null when the key is missing or holds JSON null. */
fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

fun JSONObject.getIntArray(name: String): IntArray {
    val array = getJSONArray(name)
    return IntArray(array.length()) { array.getInt(it) }
}

fun JSONObject.getStringArray(name: String): Array<String> {
    val array = getJSONArray(name)
    return Array(array.length()) { array.getString(it) }
}

fun JSONObject.putIntArray(name: String, values: IntArray): JSONObject =
    put(name, JSONArray().apply { values.forEach { put(it) } })

fun JSONObject.putStringArray(name: String, values: Array<out String>): JSONObject =
    put(name, JSONArray().apply { values.forEach { put(it) } })

/** Null when the key is absent, so a saved 0 and "nothing saved" stay apart. */
fun Bundle.getIntOrNull(key: String): Int? = if (containsKey(key)) getInt(key) else null

fun Bundle.getLongOrNull(key: String): Long? = if (containsKey(key)) getLong(key) else null

fun Bundle.getParcelableValue(key: String): Parcelable? = getParcelable(key)

/** For values that are always saved; a missing key is a bug and throws. */
fun Bundle.requireInt(key: String): Int {
    check(containsKey(key)) { "Missing int $key in bundle" }
    return getInt(key)
}

fun Bundle.requireBoolean(key: String): Boolean {
    check(containsKey(key)) { "Missing boolean $key in bundle" }
    return getBoolean(key)
}

/**
 * Edit distance (Levenshtein): the fewest single-character insertions, deletions and replacements
 * that turn one string into the other; 0 means equal.
 */
fun stringDistance(first: String, second: String): Int {
    var previous = IntArray(second.length + 1) { it }
    var current = IntArray(second.length + 1)
    for (i in 1..first.length) {
        current[0] = i
        for (j in 1..second.length) {
            val replace = previous[j - 1] + if (first[i - 1] == second[j - 1]) 0 else 1
            current[j] = minOf(replace, previous[j] + 1, current[j - 1] + 1)
        }
        val swap = previous
        previous = current
        current = swap
    }
    return previous[second.length]
}

/** Reads a stop id written as "feed_entity"; only the first '_' separates, as in remote ids. */
fun parseStopId(value: String): StopId {
    val separatorIndex = value.indexOf('_')
    if (separatorIndex == -1) throw IllegalArgumentException("Invalid stop id $value: separator '_' not found")
    return StopId(value.substring(0, separatorIndex), value.substring(separatorIndex + 1))
}
