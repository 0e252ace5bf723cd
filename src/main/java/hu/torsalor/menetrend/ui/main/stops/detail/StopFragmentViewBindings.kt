/*
 * Connects the stop board's inner view holders to their layouts. Each binding class's constructor
 * looks up every required view by id in the holder's item view, stores it in the holder's field
 * and attaches click handlers that call the holder's methods. The private onClick extension wraps
 * each handler in ButterKnife's DebouncingOnClickListener, so every tap bound here passes through
 * its debouncing. All work happens in the constructors, and each unbind is empty, so holders keep
 * their views and listeners for their whole life.
 */
package hu.torsalor.menetrend.ui.main.stops.detail

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView

/*
 * ButterKnife bindings of the board's inner view holders (ButterKnife.bind finds them by name):
 * each required view is looked up by id and each @OnClick/@OnLongClick is set on its view.
 */

private fun View.onClick(action: (View) -> Unit) = setOnClickListener(object : DebouncingOnClickListener() {
    // The debouncing listener calls doClick in place of onClick and passes on the tapped view,
    // which reaches the holder method as its argument.
    override fun doClick(v: View) = action(v)
})

class `StopFragment$HeaderViewHolder_ViewBinding`(target: StopFragment.HeaderViewHolder, source: View) : Unbinder {
    init {
        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted text only names the field in that error. The field must be set before the next
        // line reads it back to attach the listener.
        target.btnDirections = Utils.findRequiredViewAsType(source, R.id.btn_directions, "field 'btnDirections'", Button::class.java)
        target.btnDirections.onClick { target.onDirectionsClick(it) }
        target.changeTimeView = Utils.findRequiredView(source, R.id.btn_change_time, "field 'changeTimeView'")
        // The holder declares this field nullable, hence the !!. The lookup just above throws
        // rather than return null, so the assertion cannot fail here.
        target.changeTimeView!!.onClick { target.onChangeTimeClick(it) }
        target.compassView = Utils.findRequiredViewAsType(source, R.id.stop_direction, "field 'compassView'", CompassView::class.java)
        target.distanceview = Utils.findRequiredViewAsType(source, R.id.stop_distance, "field 'distanceview'", TextView::class.java)
        target.start_time_box = Utils.findRequiredView(source, R.id.stop_start_time_box, "field 'start_time_box'")
        target.start_time_view_text = Utils.findRequiredViewAsType(source, R.id.stop_start_time_text, "field 'start_time_view_text'", TextView::class.java)
        target.stopDescriptionView = Utils.findRequiredViewAsType(source, R.id.stop_description, "field 'stopDescriptionView'", TextView::class.java)
        target.stopNameView = Utils.findRequiredViewAsType(source, R.id.stop_name, "field 'stopNameView'", TextView::class.java)
        target.stop_expand_indicator = Utils.findRequiredViewAsType(source, R.id.stop_expand_indicator, "field 'stop_expand_indicator'", ImageView::class.java)
        target.stop_stops_header = Utils.findRequiredView(source, R.id.stop_stops_header, "field 'stop_stops_header'")
        target.stop_stops_header.onClick { target.onExpandClick(it) }
        // Views used only for a click are not stored in the holder, so their description names the
        // method instead of a field.
        Utils.findRequiredView(source, R.id.btn_start_time_clear, "method 'onClearTimeClick'").onClick { target.onClearTimeClick(it) }
        Utils.findRequiredView(source, R.id.btn_others, "method 'onOthersClick'").onClick { target.onOthersClick(it) }
    }

    // Nothing is cleared here, so views and listeners stay attached to the holder after unbinding.
    override fun unbind() {}
}

class `StopFragment$DeparturesHeaderViewHolder_ViewBinding`(target: StopFragment.DeparturesHeaderViewHolder, source: View) : Unbinder {
    init {
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup::class.java)
        // A local keeps the view so both listeners go on the same instance as the stored field.
        val loadEarlier = Utils.findRequiredView(source, R.id.btn_load_earlier, "field 'loadEarlierButton'")
        target.loadEarlierButton = loadEarlier
        loadEarlier.onClick { target.OnLoadEarlierButtonClick(it) }
        // The long-click listener is plain, not debounced. The Boolean the holder returns decides
        // whether the long press is consumed.
        loadEarlier.setOnLongClickListener { target.OnLoadEarlierButtonLongClick(it) }
        target.smallLoadingView = Utils.findRequiredView(source, R.id.loading_small, "field 'smallLoadingView'")
    }

    override fun unbind() {}
}

class `StopFragment$EmptyItemBinder$ViewHolder_ViewBinding`(target: StopFragment.EmptyItemBinder.ViewHolder, source: View) : Unbinder {
    init {
        target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyTextView'", TextView::class.java)
        target.errorContainer = Utils.findRequiredView(source, R.id.error_container, "field 'errorContainer'")
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorTextView'", TextView::class.java)
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar::class.java)
        // The retry handler ignores the tapped view and calls the holder's no-argument onClick.
        Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'").onClick { target.onClick() }
    }

    override fun unbind() {}
}

class `StopFragment$RelatedStopsFooterItemBinder$ViewHolder_ViewBinding`(target: StopFragment.RelatedStopsFooterItemBinder.ViewHolder, source: View) : Unbinder {
    init {
        Utils.findRequiredView(source, R.id.stop_show_group, "method 'onShowGroupClick'").onClick { target.onShowGroupClick(it) }
    }

    override fun unbind() {}
}
