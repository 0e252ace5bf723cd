/*
 * Connects the route header row to its holder. The direction, stop and jump-to-stop controls are
 * each found by id, cast into the holder's field, kept here as a raw view, and given a click
 * listener that calls the matching holder method. All of this runs in the constructor, so the
 * holder is fully wired once this object exists.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail

import android.view.View
import android.widget.Button
import android.widget.ImageButton

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R

class `RouteFragment$HeaderViewHolder_ViewBinding`(holder: RouteFragment.HeaderViewHolder, view: View) : Unbinder {
    /**
     * Raw views that carry the listeners installed below; each is assigned once during init.
     */
    lateinit var directionButtonView: View
    lateinit var stopButtonView: View
    lateinit var jumpToStopButtonView: View

    init {
        // Throws if the layout has no view with this id; the description names both the field and
        // the click handler that depend on it.
        val directionView = Utils.findRequiredView(view, R.id.route_button_direction, "field 'directionButton' and method 'onDirectionClick'")
        holder.directionButton = Utils.castView(directionView, R.id.route_button_direction, "field 'directionButton'", Button::class.java)
        directionButtonView = directionView
        // Debounced, so a second click that arrives before the first has been handled is dropped
        // instead of calling the handler twice.
        directionView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onDirectionClick(v)
            }
        })
        val stopView = Utils.findRequiredView(view, R.id.route_button_stop, "field 'stopButton' and method 'onStopClick'")
        holder.stopButton = Utils.castView(stopView, R.id.route_button_stop, "field 'stopButton'", Button::class.java)
        stopButtonView = stopView
        stopView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onStopClick(v)
            }
        })
        val jumpView = Utils.findRequiredView(view, R.id.jump_to_stop, "field 'jumpToStopButton' and method 'onJumpToStopClick'")
        holder.jumpToStopButton = Utils.castView(jumpView, R.id.jump_to_stop, "field 'jumpToStopButton'", ImageButton::class.java)
        jumpToStopButtonView = jumpView
        jumpView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                holder.onJumpToStopClick(v)
            }
        })
    }

    // Nothing to release.
    override fun unbind() {}

}
