/*
 * Defines the closed set of row models a drawer list can hold, each with an optional string id;
 * adapters pick the matching row type by checking which subclass an item is.
 */
package app.drawer

import android.graphics.drawable.Drawable
import app.main.listeners.Screen

sealed class DrawerItem(@JvmField val id: String?) {

    class LogoItem: DrawerItem("logo")

    class SeparatorItem: DrawerItem("separator")

    class PlaceholderItem protected constructor() : DrawerItem(null)

    /**
     * Has the same fields as DefaultImageItem, except that the drawable must be passed here
     * instead of defaulting to null.
     */
    class ImageItem(id: String, @JvmField val icon: Int, @JvmField val title: Int, @JvmField var drawable: Drawable?) : DrawerItem(id)

    class DefaultImageItem(id: String, @JvmField val icon: Int, @JvmField val title: Int, @JvmField var drawable: Drawable? = null) : DrawerItem(id)

    class ButtonItem(id: String, @JvmField val icon: Drawable, @JvmField val name: String, @JvmField val targetScreen: Screen) : DrawerItem(id)

    class FlowItem(id: String, @JvmField val subItems: List<ButtonItem>) : DrawerItem(id)

    /**
     * Toggle rows carry color and label resource ids plus a mutable selected flag; EmptyToggleItem
     * fills these with null, 0, 0 and false.
     */
    sealed class ToggleDrawerItem(id: String?, @JvmField val colorRes: Int, @JvmField val labelRes: Int, @JvmField var selected: Boolean) : DrawerItem(id) {
        class EmptyToggleItem protected constructor(): ToggleDrawerItem(null, 0, 0, false)

        class ToggleItem(id: String, colorRes: Int, labelRes: Int, selected: Boolean) : ToggleDrawerItem(id, colorRes, labelRes, selected)
    }
}
