package core.android.extensions

import android.view.ViewGroup
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView

/** The toolbar's action button for a menu item, or null while the item is not shown as an action. */
fun findActionMenuItemView(toolbar: ViewGroup, itemId: Int): ActionMenuItemView? {
    // Looks at the toolbar's direct children and one level into each menu view, so the menu must
    // already be laid out.
    for (i in 0 until toolbar.childCount) {
        // Only ActionMenuView children hold action buttons; other toolbar children are skipped.
        val menuView = toolbar.getChildAt(i) as? ActionMenuView ?: continue
        for (j in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(j) as? ActionMenuItemView ?: continue
            // A view without item data never matches.
            if (itemView.itemData?.itemId == itemId) return itemView
        }
    }
    return null
}

/** The screen stored in a screen fragment's arguments. */
fun getScreen(arguments: android.os.Bundle): app.main.listeners.Screen = app.util.getScreen(arguments)

/** Whether the location has real coordinates (not null, not the 0,0 of "no fix yet"). */
fun hasCoordinates(location: transit.model.Location?): Boolean = app.geo.GeoUtils.isValid(location)

/** Distance in metres between two locations. */
fun distanceBetween(from: transit.model.Location, to: transit.model.Location): Double = app.geo.GeoUtils.distance(from, to)
