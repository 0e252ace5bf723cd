/*
 * Lets the adapter decide each item's spacing. getItemOffsets clears the rect, then passes the
 * item's adapter position and the screen density to an adapter that implements OffsetProvider.
 * Other adapters and unknown positions get no spacing.
 */
package app.decor

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Pixels per dp; at 2.0, an 8 dp gap becomes 16 px.
     */
    var density: Float = context.resources.displayMetrics.density

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Kotlin indexed assignment calls Rect.set(0, 0, 0, 0), so both early returns leave a zero
        // inset.
        outRect[0, 0, 0] = 0

        val adapter: RecyclerView.Adapter<*>? = parent.adapter
        if (adapter !is OffsetProvider) return

        val position = view.layoutParams.let { it as RecyclerView.LayoutParams }.viewAdapterPosition
        if (position == RecyclerView.NO_POSITION) return

        // The adapter writes its insets directly into outRect.
        adapter.getItemOffsets(position, outRect, view, density)
    }

    interface OffsetProvider {
        fun getItemOffsets(position: Int, outRect: Rect, view: View, density: Float)
    }
}
