/*
 * Draws a vertical timeline behind a RecyclerView's stop rows. First it draws a line segment
 * between each pair of neighbouring visible children, styled by the upper stop's nextEdgeStatus.
 * Then it draws a circle marker on each child, styled by its stopStatus, so the markers sit on top
 * of the lines. It draws nothing unless the adapter implements StopClickListener, which it uses to
 * look up each child's item by adapter position. One Paint and two Rects are reused, so every
 * style field is set again before each shape.
 */
package app.disruption.details.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.distruptions.model.RouteVariantStopInfo

class RouteVariantStopDecoration(
    context: Context,
) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val parentRect = Rect()
    private val childRect = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val listener = parent.adapter as? StopClickListener ?: return

        // Line between each pair of neighbouring stops
        parent.children.windowed(2).forEach { children ->
            val startView = children.first()
            val endView = children.last()

            val startItem = listener.getItem((startView.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition)
            // A missing item or a null nextEdgeStatus skips only this pair, leaving a gap in the
            // line.
            val startStatus = startItem?.nextEdgeStatus ?: return@forEach

            parent.layoutManager!!.getDecoratedBoundsWithMargins(startView, parentRect)
            // Adding the view's translation keeps the line attached to rows while they animate.
            parentRect.offset(startView.translationX.toInt(), startView.translationY.toInt())

            parent.layoutManager!!.getDecoratedBoundsWithMargins(endView, childRect)
            childRect.offset(endView.translationX.toInt(), endView.translationY.toInt())

            paint.style = Paint.Style.STROKE
            paint.strokeWidth = density * 4f

            if (startStatus.isNoService()) {
                paint.color = ColorUtils.setAlphaComponent(startStatus.color.argb, 0x80)
                // Zero-length dashes with a 10dp gap and round caps draw a row of 4dp dots at half
                // alpha instead of a solid line.
                paint.pathEffect = DashPathEffect(floatArrayOf(0f * density, 10f * density), density * 4f)
                paint.strokeCap = Paint.Cap.ROUND
            } else {
                paint.color = startStatus.color.argb
                paint.pathEffect = null
                paint.strokeCap = Paint.Cap.SQUARE
            }

            // The segment runs at x = left + 34dp. It starts 9.5dp below the upper row's centre
            // and ends 8.5dp above the lower row's centre, so it stops short of both markers. For
            // example, at density 2 it starts 19 px below the centre.
            canvas.drawLine(
                parentRect.left + density * 34f, parentRect.exactCenterY() + density * 9.5f,
                childRect.left + density * 34f, childRect.exactCenterY() - density * 8.5f,
                paint
            )
        }

        // Marker for each stop: filled when there is no service, outlined otherwise
        parent.children.forEach {
            val item = listener.getItem((it.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition)
            // Rows without an item or a stopStatus get no marker.
            val status = item?.stopStatus ?: return@forEach

            parent.layoutManager!!.getDecoratedBoundsWithMargins(it, parentRect)
            parentRect.offset(it.translationX.toInt(), it.translationY.toInt())

            paint.color = status.color.argb
            paint.pathEffect = null
            paint.strokeCap = Paint.Cap.SQUARE
            val noService = status.isNoService()
            // A no-service stop gets a filled 6dp dot. Any other stop gets an 8dp ring with a 4dp
            // stroke. Both are centred on the same x as the line.
            if (noService) {
                paint.style = Paint.Style.FILL
            } else {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = density * 4f
            }

            canvas.drawCircle(
                parentRect.left + density * 34f, parentRect.exactCenterY() + density * 0.5f,
                density * (if (noService) 6f else 8f),
                paint
            )
        }
    }

    interface StopClickListener {
        fun getItem(position: Int): RouteVariantStopInfo?
    }
}
