/*
 * Reserves space for the theme's list divider between neighbouring items of a RecyclerView with a
 * LinearLayoutManager, and draws the divider in that space. getItemOffsets opens a gap on the side
 * of each item that faces the previous item, and onDraw paints the drawable into that same gap, so
 * both must agree on which items qualify. Before they use orientation and reverseLayout, both
 * methods copy them from the layout manager. An adapter that implements Callback can limit
 * dividers to pairs of items that both allow one.
 */
package app.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's listDivider between items of a LinearLayoutManager list; a
 * Callback limits dividers to consecutive items that both have one.
 */
class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * updateFromLayoutManager overwrites this before any read, so the initial 0 lasts only until
     * the first offset or draw pass.
     */
    var orientation = 0

    /**
     * When true, the divider sits below (or to the right of) an item instead of above (or to the
     * left), because earlier items are laid out on that side.
     */
    var reverseLayout: Boolean = false

    /**
     * Null when the theme defines no listDivider; both getItemOffsets and onDraw then return
     * early, so no space is reserved and nothing is drawn.
     */
    var divider: Drawable?

    init {
        // Passing a null attribute set reads the value from the theme alone; index 0 in the result
        // corresponds to the single requested attribute.
        val styledAttributes = context.obtainStyledAttributes(null, intArrayOf(android.R.attr.listDivider), 0, 0)
        divider = styledAttributes.getDrawable(0)
        // The typed array must be recycled, and only after getDrawable has read from it.
        styledAttributes.recycle()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

        // Kotlin indexed assignment calls Rect.set(0, 0, 0, 0), so every early return or skipped
        // item ends with no inset.
        outRect[0, 0, 0] = 0

        val drawable = divider ?: return

        val adapter: RecyclerView.Adapter<*>? = parent.adapter
        // This is NO_POSITION when the item has no adapter position, for example while it is being
        // removed.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition

        // With a Callback, an item gets space only when it and the item before it both have a
        // divider.
        val hasDivider = if (adapter is Callback && position != RecyclerView.NO_POSITION) {
            // Position 0 never gets space here. For example, if hasDivider is true for 0 to 2 and
            // false for 3, only items 1 and 2 are inset.
            position > 0 && adapter.hasDivider(position - 1) && adapter.hasDivider(position)
        } else {
            // Without a Callback, or when the position is NO_POSITION, the item always gets space,
            // including the first item.
            true
        }

        if (hasDivider) {
            // Throws IllegalStateException unless the parent uses a LinearLayoutManager.
            updateFromLayoutManager(parent)
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (reverseLayout) {
                    // In reverse layout the previous item is below, so the gap goes on the bottom;
                    // with a 2 px divider, outRect.bottom becomes 2.
                    outRect.bottom = drawable.intrinsicHeight
                } else {
                    outRect.top = drawable.intrinsicHeight
                }
            } else {
                if (reverseLayout) {
                    outRect.right = drawable.intrinsicWidth
                } else {
                    outRect.left = drawable.intrinsicWidth
                }
            }
        }
    }

    /**
     * Runs before the children are drawn, so the divider lies beneath the items.
     */
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return

        updateFromLayoutManager(parent)

        if (orientation == LinearLayoutManager.VERTICAL) {
            val left = parent.paddingLeft
            // The divider spans the width between the parent's left and right padding.
            val right = parent.width - parent.paddingRight

            val childCount = parent.childCount
            val adapter: RecyclerView.Adapter<*>? = parent.adapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams

                val hasDivider = if (adapter is Callback) {
                    val position = layoutParams.viewAdapterPosition
                    // Unlike getItemOffsets, an unknown position draws nothing when the adapter is
                    // a Callback.
                    position != RecyclerView.NO_POSITION && position > 0 && adapter.hasDivider(position - 1) && adapter.hasDivider(position)
                } else {
                    true
                }

                if (hasDivider) {
                    val top = (if (reverseLayout) {
                        child.bottom + layoutParams.bottomMargin
                    } else {
                        // This fills the gap made by getItemOffsets. For example, child.top 100,
                        // topMargin 4 and height 2 give top 94 and bottom 96.
                        child.top - layoutParams.topMargin - drawable.intrinsicHeight
                    }) + child.translationY.toInt()
                    val bottom = top + drawable.intrinsicHeight
                    drawable.setBounds(left, top, right, bottom)
                    // The alpha is set again for each drawn child, so the divider fades with it; a
                    // child alpha of 0.5 gives 127.
                    drawable.alpha = (child.alpha * 255).toInt()
                    drawable.draw(canvas)
                }
            }
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom

            val childCount = parent.childCount
            val adapter: RecyclerView.Adapter<*>? = parent.adapter
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams

                val hasDivider = if (adapter is Callback) {
                    val position = layoutParams.viewAdapterPosition
                    position != RecyclerView.NO_POSITION && position > 0 && adapter.hasDivider(position - 1) && adapter.hasDivider(position)
                } else {
                    true
                }

                if (hasDivider) {
                    val left = (if (reverseLayout) {
                        child.right + layoutParams.rightMargin
                    } else {
                        // With child.left 50, leftMargin 0 and width 3, the divider covers x from
                        // 47 to 50.
                        child.left - layoutParams.leftMargin - drawable.intrinsicWidth
                    }) + child.translationX.toInt()
                    val right = left + drawable.intrinsicWidth
                    drawable.setBounds(left, top, right, bottom)
                    drawable.alpha = (child.alpha * 255).toInt()
                    drawable.draw(canvas)
                }
            }
        } else {
            // Orientation was just copied from a LinearLayoutManager, so this is reached only if
            // that value is neither constant.
            throw AssertionError("Invalid orientation: $orientation")
        }
    }

    /**
     * Throws IllegalStateException when the layout manager is missing or is not a
     * LinearLayoutManager.
     */
    fun updateFromLayoutManager(parent: RecyclerView) {
        val layoutManager: RecyclerView.LayoutManager = parent.layoutManager ?: throw IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.")
        if (layoutManager !is LinearLayoutManager) throw IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.")
        orientation = layoutManager.orientation
        reverseLayout = layoutManager.reverseLayout
    }

    /**
     * Implemented by the adapter; positions are adapter positions, and a divider appears only
     * between positions n-1 and n when both return true.
     */
    interface Callback {
        fun hasDivider(position: Int): Boolean
    }
}
