/*
 * Paints a selected-row drawable behind each visible child that the adapter reports as selected.
 * onDraw hands the work to drawHighlights, so highlights lie beneath the items. The adapter must
 * implement Callback, or nothing is highlighted. One Rect is reused for every child's bounds.
 */
package app.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import hu.torsalor.menetrend.debrecen.R

class HighlightDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Null if the resource cannot be loaded; drawHighlights then returns without drawing.
     */
    var highlight: Drawable? = ContextCompat.getDrawable(context, R.drawable.acr_selected_row_background)

    val bounds = Rect()

    fun drawHighlights(canvas: Canvas, recyclerView: RecyclerView) {
        val drawable: Drawable = highlight ?: return
        val childCount = recyclerView.childCount
        @Suppress("NAME_SHADOWING") val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager ?: return
        // These early returns make the non-null assertion on layoutManager below unable to fail.
        @Suppress("NAME_SHADOWING") val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter ?: return

        for (i in 0 until childCount) {
            val view = recyclerView.getChildAt(i)
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
            // Unknown positions and adapters that are not a Callback are never
            // highlighted.
            val enabled = if (position != RecyclerView.NO_POSITION && adapter is Callback) {
                adapter.isItemSelected(position)
            } else false
            // The bounds include item decorations and margins, so the highlight covers the whole
            // row slot; the offset then follows animated translation.
            layoutManager!!.getDecoratedBoundsWithMargins(view, bounds)
            bounds.offset(view.translationX.toInt(), view.translationY.toInt())
            if (enabled) {
                drawable.bounds = bounds
                drawable.draw(canvas)
            }
        }
    }

    /**
     * All highlight drawing goes through onDraw; onDrawOver is empty.
     */
    override fun onDraw(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
        drawHighlights(canvas, recyclerView)
    }

    override fun onDrawOver(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {}

    /**
     * Implemented by the adapter; receives adapter positions of visible children.
     */
    interface Callback {
        fun isItemSelected(position: Int): Boolean
    }
}
