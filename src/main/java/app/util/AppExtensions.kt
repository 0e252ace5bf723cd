package app.util

import android.content.Context
import android.content.Intent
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
    // The !! throws when the id yields no drawable. mutate() comes before wrap so the tint lands
    // on this instance's own state.
    val drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, drawableRes, null)!!.mutate())
    // A null tint clears any tint list instead of setting one.
    DrawableCompat.setTintList(drawable, tint)
    return drawable
}

/**
 * The single colour becomes a ColorStateList used for every state.
 */
fun getTintedDrawable(resources: Resources, drawableRes: Int, color: Int): Drawable =
    getTintedDrawable(resources, drawableRes, ColorStateList.valueOf(color))

/**
 * A drawable for TextView.setCompoundDrawables, which draws nothing unless bounds are set: here
 * the intrinsic size; none for resource 0 (a row without an icon).
 */
fun getCompoundDrawable(context: Context, drawableRes: Int): Drawable? {
    if (drawableRes == 0) return null
    // Only 0 means no icon; any other id that yields no drawable makes the !! throw.
    val drawable = ContextCompat.getDrawable(context, drawableRes)!!
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
}

/**
 * Asks before an action; the callback runs only on the positive button, cancel just closes.
 */
fun showConfirmationDialog(context: Context, title: Int, message: Int, callback: ActionCallback) {
    // show() builds and shows the dialog in one step; nothing is returned, so the caller cannot
    // dismiss it.
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, CallbackClickListener(callback))
        .setNegativeButton(android.R.string.cancel, DialogCancelListener.instance)
        .show()
}

/** Null when the key is missing or holds JSON null. */
fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

/**
 * Throws JSONException when the key is missing or an element cannot be read as an int. An empty
 * array gives an empty IntArray.
 */
fun JSONObject.getIntArray(name: String): IntArray {
    val array = getJSONArray(name)
    return IntArray(array.length()) { array.getInt(it) }
}

/**
 * Throws JSONException when the key is missing or does not hold an array.
 */
fun JSONObject.getStringArray(name: String): Array<String> {
    val array = getJSONArray(name)
    return Array(array.length()) { array.getString(it) }
}

/**
 * Values are added in order. An empty array is still written, so the key exists afterwards.
 * Returns this object for chaining.
 */
fun JSONObject.putIntArray(name: String, values: IntArray): JSONObject =
    put(name, JSONArray().apply { values.forEach { put(it) } })

/**
 * Same as putIntArray: order kept, and an empty array is still written under the key.
 */
fun JSONObject.putStringArray(name: String, values: Array<out String>): JSONObject =
    put(name, JSONArray().apply { values.forEach { put(it) } })

/** Null when the key is absent, so a saved 0 and "nothing saved" stay apart. */
fun Bundle.getIntOrNull(key: String): Int? = if (containsKey(key)) getInt(key) else null

/**
 * Same rule as getIntOrNull: an absent key gives null, a saved 0L gives 0.
 */
fun Bundle.getLongOrNull(key: String): Long? = if (containsKey(key)) getLong(key) else null

fun Bundle.getParcelableValue(key: String): Parcelable? = getParcelable(key)

/** For values that are always saved; a missing key is a bug and throws. */
fun Bundle.requireInt(key: String): Int {
    // check throws IllegalStateException naming the key; without it getInt would silently return
    // 0.
    check(containsKey(key)) { "Missing int $key in bundle" }
    return getInt(key)
}

/**
 * Same rule as requireInt: a missing key throws rather than reading false.
 */
fun Bundle.requireBoolean(key: String): Boolean {
    check(containsKey(key)) { "Missing boolean $key in bundle" }
    return getBoolean(key)
}

/**
 * Edit distance (Levenshtein): the fewest single-character insertions, deletions and replacements
 * that turn one string into the other; 0 means equal.
 */
fun stringDistance(first: String, second: String): Int {
    // Keeps only two rows of the distance table, so memory grows with second.length alone.
    // previous starts as 0..n, the cost of building each prefix of second from nothing.
    var previous = IntArray(second.length + 1) { it }
    var current = IntArray(second.length + 1)
    for (i in 1..first.length) {
        current[0] = i
        for (j in 1..second.length) {
            // Diagonal step: keep a matching character for free, or replace it for 1. previous[j]
            // + 1 deletes from first, and current[j - 1] + 1 inserts.
            val replace = previous[j - 1] + if (first[i - 1] == second[j - 1]) 0 else 1
            current[j] = minOf(replace, previous[j] + 1, current[j - 1] + 1)
        }
        // Swapping reuses the old row; its stale values are overwritten next round, with
        // current[0] set first.
        val swap = previous
        previous = current
        current = swap
    }
    // After the swap the last row computed is in previous. With an empty first the loop never runs
    // and this is second.length. Example: "kitten" against "sitting" gives 3.
    return previous[second.length]
}

/** Reads a stop id written as "feed_entity"; only the first '_' separates, as in remote ids. */
fun parseStopId(value: String): StopId {
    // Splits at the first '_', so the entity part may contain more: "a_b_c" gives feed "a" and
    // entity "b_c".
    val separatorIndex = value.indexOf('_')
    // A value without '_' throws IllegalArgumentException rather than being read as a feed alone.
    if (separatorIndex == -1) throw IllegalArgumentException("Invalid stop id $value: separator '_' not found")
    return StopId(value.substring(0, separatorIndex), value.substring(separatorIndex + 1))
}

/** Key of the screen type label in a screen's arguments; the other keys are the screen's fields. */
const val SCREEN_KIND = "screen_kind"

/** The screen as fragment arguments: its type label and its fields; [getScreen] reads it back. */
fun toBundle(screen: app.main.listeners.Screen): Bundle {
    val b = Bundle()
    // The label is always written, even for screens without fields, because getScreen chooses its
    // branch by it.
    b.putString(SCREEN_KIND, screen.type.label)
    // Optional values are written only when non-null, so getIntOrNull and getLongOrNull can tell
    // absent from 0. Types not listed store only the label.
    when (screen) {
        is app.main.listeners.Screen.Favorites -> { b.putLong("folderId", screen.folderId); b.putString("folderName", screen.folderName) }
        is app.main.listeners.Screen.RoutesList -> b.putString("filter", screen.filter)
        is app.main.listeners.Screen.StopsList -> { b.putString("mode", screen.mode); b.putString("filter", screen.filter); b.putParcelable("location", screen.location) }
        is app.main.listeners.Screen.ScheduleDetail -> {
            b.putIntArray("nativeRouteIds", screen.nativeRouteIds); b.putIntArray("searchResults", screen.searchResults)
            screen.nativeStopId?.let { b.putInt("nativeStopId", it) }; screen.directionId?.let { b.putInt("directionId", it) }
            screen.startTime?.let { b.putLong("startTime", it) }; screen.showAllDay?.let { b.putBoolean("showAllDay", it) }
            screen.selectClosestStop?.let { b.putBoolean("selectClosestStop", it) }
        }
        is app.main.listeners.Screen.StopDetail -> { b.putParcelableArrayList("stopIds", ArrayList(screen.stopIds)); screen.startTime?.let { b.putLong("startTime", it) } }
        is app.main.listeners.Screen.Directions -> {
            b.putParcelable("source", screen.source); b.putParcelable("destination", screen.destination)
            screen.startTime?.let { b.putLong("startTime", it) }; screen.arrivalTime?.let { b.putLong("arrivalTime", it) }
        }
        is app.main.listeners.Screen.Path -> { b.putParcelable("path", screen.path); b.putParcelable("source", screen.source); b.putParcelable("destination", screen.destination) }
        is app.main.listeners.Screen.TripDetail -> {
            b.putParcelable("tripId", screen.tripId); b.putInt("nativeRouteId", screen.nativeRouteId)
            screen.nativeStopId?.let { b.putInt("nativeStopId", it) }; screen.nativeTripFlags?.let { b.putInt("nativeTripFlags", it) }
            b.putParcelable("nativePath", screen.nativePath); screen.time?.let { b.putLong("time", it) }
        }
        is app.main.listeners.Screen.Map -> {
            // stopIds is skipped when null. The list is copied into an ArrayList because
            // putParcelableArrayList takes only that type.
            b.putString("mode", screen.mode); screen.stopIds?.let { b.putParcelableArrayList("stopIds", ArrayList(it)) }
            b.putIntArray("nativeRouteIds", screen.nativeRouteIds); b.putIntArray("nativeLineIds", screen.nativeLineIds)
            b.putParcelable("path", screen.path); screen.nativeRouteId?.let { b.putInt("nativeRouteId", it) }
            b.putParcelableArrayList("knownLocations", screen.knownLocations)
            // The location is split into two doubles; getScreen rebuilds it only when latitude is
            // present.
            screen.location?.let { b.putDouble("latitude", it.latitude); b.putDouble("longitude", it.longitude) }
            b.putString("address", screen.address); screen.zoom?.let { b.putInt("zoom", it) }
        }
        is app.main.listeners.Screen.WalkbikeDetails -> {
            b.putString("mode", screen.mode); b.putParcelable("source", screen.source)
            b.putParcelable("destination", screen.destination); b.putParcelable("summary", screen.summary)
        }
        else -> {}
    }
    return b
}

/** The screen [toBundle] wrote into these arguments. */
fun getScreen(b: Bundle): app.main.listeners.Screen {
    // Sets the class loader before any getParcelable, so the app's own Parcelable classes can be
    // read back.
    b.classLoader = app.main.listeners.Screen::class.java.classLoader
    // Both !! throw if the label is missing or unknown. The when has no else, so each new
    // ScreenType value needs a branch here to compile.
    return when (app.main.listeners.ScreenType.fromValue(b.getString(SCREEN_KIND)!!)!!) {
        // getLong gives 0 for a missing folderId; toBundle always writes it for this type.
        app.main.listeners.ScreenType.FAVORITES -> app.main.listeners.Screen.Favorites(b.getLong("folderId"), b.getString("folderName"))
        app.main.listeners.ScreenType.NEWS -> app.main.listeners.Screen.NewsScreen
        app.main.listeners.ScreenType.STATIONS -> app.main.listeners.Screen.StationsScreen
        app.main.listeners.ScreenType.DISRUPTIONS -> app.main.listeners.Screen.DisruptionsScreen
        app.main.listeners.ScreenType.SEARCH -> app.main.listeners.Screen.SearchScreen
        app.main.listeners.ScreenType.NEARBY_VEHICLES -> app.main.listeners.Screen.NearbyVehiclesScreen
        app.main.listeners.ScreenType.ROUTES_LIST -> app.main.listeners.Screen.RoutesList(b.getString("filter"))
        app.main.listeners.ScreenType.STOPS_LIST -> app.main.listeners.Screen.StopsList(b.getString("mode")!!, b.getString("filter"), b.getParcelable("location"))
        // showAllDay and selectClosestStop use containsKey, so a saved false stays apart from
        // never saved.
        app.main.listeners.ScreenType.SCHEDULE_DETAIL -> app.main.listeners.Screen.ScheduleDetail(b.getIntArray("nativeRouteIds")!!,
            b.getIntArray("searchResults"), b.getIntOrNull("nativeStopId"), b.getIntOrNull("directionId"), b.getLongOrNull("startTime"),
            if (b.containsKey("showAllDay")) b.getBoolean("showAllDay") else null,
            if (b.containsKey("selectClosestStop")) b.getBoolean("selectClosestStop") else null)
        app.main.listeners.ScreenType.STOP_DETAIL -> app.main.listeners.Screen.StopDetail(b.getParcelableArrayList<StopId>("stopIds")!!, b.getLongOrNull("startTime"))
        app.main.listeners.ScreenType.DIRECTIONS -> app.main.listeners.Screen.Directions(b.getParcelable("source"), b.getParcelable("destination"),
            b.getLongOrNull("startTime"), b.getLongOrNull("arrivalTime"))
        app.main.listeners.ScreenType.PATH -> app.main.listeners.Screen.Path(b.getParcelable("path")!!, b.getParcelable("source")!!, b.getParcelable("destination")!!)
        // nativeRouteId is always written by toBundle, so getInt's default of 0 is not reached for
        // a bundle it wrote.
        app.main.listeners.ScreenType.TRIP_DETAIL -> app.main.listeners.Screen.TripDetail(b.getParcelable("tripId"), b.getInt("nativeRouteId"),
            b.getIntOrNull("nativeStopId"), b.getIntOrNull("nativeTripFlags"), b.getParcelable("nativePath"), b.getLongOrNull("time"))
        // The location exists only if latitude was saved; longitude is read with it, as toBundle
        // always writes the pair.
        app.main.listeners.ScreenType.MAP -> app.main.listeners.Screen.Map(b.getString("mode")!!, b.getParcelableArrayList<StopId>("stopIds"),
            b.getIntArray("nativeRouteIds"), b.getIntArray("nativeLineIds"), b.getParcelable("path"), b.getIntOrNull("nativeRouteId"),
            b.getParcelableArrayList("knownLocations"),
            if (b.containsKey("latitude")) app.model.SimpleLocation(b.getDouble("latitude"), b.getDouble("longitude")) else null,
            b.getString("address"), b.getIntOrNull("zoom"))
        app.main.listeners.ScreenType.WALKBIKE_DETAILS -> app.main.listeners.Screen.WalkbikeDetails(b.getString("mode")!!, b.getParcelable("source")!!,
            b.getParcelable("destination")!!, b.getParcelable("summary"))
    }
}

/**
 * An intent that opens the screen labelled [kind] (a ScreenType label) in the main activity; with
 * [replaceCurrent] it takes the place of the screen shown now.
 */
fun createScreenIntent(context: Context, kind: String, replaceCurrent: Boolean): Intent {
    // These extras use the keys "kind" and "replace_current", not SCREEN_KIND as in fragment
    // arguments.
    return Intent(context, hu.torsalor.menetrend.ui.main.MainActivity::class.java)
        .putExtra("kind", kind)
        .putExtra("replace_current", replaceCurrent)
}

/** A length already in pixels, rounded to whole pixels. */
fun toPixels(px: Float): Int = Math.round(px)

/** "Today", "Tomorrow", or the short date of [date] as seen from the moment [now]. */
fun formatDay(context: Context, date: java.util.Calendar, now: Long): String {
    // Starts at now and steps one day at a time: the first pass tests today, the second tomorrow.
    // YEAR and DAY_OF_YEAR are compared, so any time in the day matches. Example: now 23:50 on the
    // 5th and date 00:10 on the 6th gives "Tomorrow".
    val day = java.util.Calendar.getInstance().apply { timeInMillis = now }
    for (label in intArrayOf(hu.torsalor.menetrend.debrecen.R.string.today, hu.torsalor.menetrend.debrecen.R.string.tomorrow)) {
        if (day.get(java.util.Calendar.YEAR) == date.get(java.util.Calendar.YEAR) &&
            day.get(java.util.Calendar.DAY_OF_YEAR) == date.get(java.util.Calendar.DAY_OF_YEAR)) return context.getString(label)
        // Adding a day rolls over the year: from 31 December it gives DAY_OF_YEAR 1 of the next
        // year, and the YEAR check still matches.
        day.add(java.util.Calendar.DAY_OF_YEAR, 1)
    }
    // Any other day, past days included, shows as a date with an abbreviated month and no time.
    return android.text.format.DateUtils.formatDateTime(context, date.timeInMillis,
        android.text.format.DateUtils.FORMAT_SHOW_DATE or android.text.format.DateUtils.FORMAT_ABBREV_MONTH)
}

/** The time of day of [date]; midnight is 00:00 for a start and 24:00 for an end ([isStart] false). */
fun formatTime(context: Context, date: java.util.Calendar, isStart: Boolean): String {
    val hour = date.get(java.util.Calendar.HOUR_OF_DAY)
    val minute = date.get(java.util.Calendar.MINUTE)
    // Locale.US keeps ASCII digits whatever the device locale. An end at 00:00 prints "24:00" and
    // a start prints "00:00"; 00:01 prints "00:01" either way.
    return String.format(java.util.Locale.US, "%02d:%02d", if (!isStart && hour == 0 && minute == 0) 24 else hour, minute)
}

/** Whether the location has a fix: the trackers keep the current location at 0, 0 until they get one. */
fun hasLocation(location: transit.model.Location): Boolean = location.latitude != 0.0 || location.longitude != 0.0
