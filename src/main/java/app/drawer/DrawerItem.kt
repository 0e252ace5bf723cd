package app.drawer

import android.graphics.drawable.Drawable
import app.main.listeners.Screen

/**
 * The id is null only for the placeholder entries.
 */
sealed class DrawerItem(@Suppress("MemberVisibilityCanBePrivate") val id: String?) {

    class LogoItem: DrawerItem("logo")

    class SeparatorItem: DrawerItem("separator")

    /**
     * The constructor is protected, so no code outside the subclass can create this item.
     */
    class PlaceholderItem protected constructor() : DrawerItem(null)

    class ImageItem(id: String, val width: Int, val height: Int, var drawable: Drawable?) : DrawerItem(id)

    /**
     * Unlike ImageItem, the drawable may be left out and set later.
     */
    class DefaultImageItem(id: String, val width: Int, val height: Int, var drawable: Drawable? = null) : DrawerItem(id)

    class ButtonItem(id: String, val icon: Drawable, val name: String, val targetScreen: Screen) : DrawerItem(id)

    class FlowItem(id: String, val subItems: List<ButtonItem>) : DrawerItem(id)

    sealed class ToggleDrawerItem(id: String?, val colorRes: Int, val labelRes: Int, var selected: Boolean) : DrawerItem(id) {
        /**
         * A blank toggle with no id, colour or label. Its constructor is protected, so no code
         * outside it can create one.
         */
        class EmptyToggleItem protected constructor(): ToggleDrawerItem(null, 0, 0, false)

        class ToggleItem(id: String, colorRes: Int, labelRes: Int, selected: Boolean) : ToggleDrawerItem(id, colorRes, labelRes, selected)
    }
}
