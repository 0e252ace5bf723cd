package core.android.extensions

import android.view.ViewGroup
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView

/** The toolbar's action button for a menu item, or null while the item is not shown as an action. */
fun findActionMenuItemView(toolbar: ViewGroup, itemId: Int): ActionMenuItemView? {
    for (i in 0 until toolbar.childCount) {
        val menuView = toolbar.getChildAt(i) as? ActionMenuView ?: continue
        for (j in 0 until menuView.childCount) {
            val itemView = menuView.getChildAt(j) as? ActionMenuItemView ?: continue
            if (itemView.itemData?.itemId == itemId) return itemView
        }
    }
    return null
}
