/*
 * Divider decoration for a vertical RecyclerView. getItemOffsets reserves the divider's height
 * above each row that gets one, and onDraw paints the divider into that gap; both ask hasDivider,
 * so the space and the line agree.
 */
package app.recycler.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's listDivider above each row of a vertical list, except where the row or the
 * one before it is "enabled" by the adapter's ItemEnabledCallback: enabled rows merge with their
 * neighbours.
 */
class MergeDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * An adapter that does not implement this gets a divider above every row but the first.
     */
    interface ItemEnabledCallback {
        fun isItemEnabled(position: Int): Boolean
    }

    /**
     * Read once from the theme. When the theme sets no listDivider this is null, and the
     * decoration then adds neither space nor lines.
     */
    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        getDrawable(0).also { recycle() }
    }

    private fun hasDivider(parent: RecyclerView, position: Int): Boolean {
        // Position 0 has no row above it, and NO_POSITION (-1), reported for a removed view, lands
        // here too, so neither gets a divider.
        if (position <= 0) return false
        val callback = parent.adapter as? ItemEnabledCallback ?: return true
        // With only row 3 enabled, rows 3 and 4 both lose their dividers, since each touches an
        // enabled row.
        return !callback.isItemEnabled(position) && !callback.isItemEnabled(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val drawable = divider ?: return
        if (hasDivider(parent, parent.getChildAdapterPosition(view))) outRect.top = drawable.intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue
            // The divider ends just above the child's top margin, inside the gap getItemOffsets
            // reserved, and spans the parent's width within its padding.
            val bottom = child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin
            drawable.setBounds(parent.paddingLeft, bottom - drawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            drawable.draw(canvas)
        }
    }
}
