/*
 * Binds AlertRoute items to rows of a recycler list. The delegate accepts only AlertRoute items,
 * inflates the row layout into a RowRouteBinding and wraps it in a RouteViewHolder. On each bind,
 * the holder stores the route, the colour marker circle is recoloured, and the name, description
 * and four flag icons are filled in. When a listener is given, taps and long presses on the whole
 * row go to RoutesListFragment with the last bound route.
 */
package app.adapters

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import transit.model.AlertRoute
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.ui.binding.RowRouteBinding
import app.ui.listener.Expandable
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.schedules.list.RoutesListFragment
import ui.common.ColorUtils

class RouteRowDelegate(val listener: Expandable?) : ItemBinder<Any, ItemViewHolder>() {

    // region [override  etc...]

    override fun isForItem(item: Any) = item is AlertRoute

    /**
     * The row is inflated without attaching it to the parent, and each child view is looked up
     * once. The row root must be a LinearLayout, or the cast throws.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val view = inflater.inflate(R.layout.row_route, parent, false)

        val binding = RowRouteBinding(
            view as LinearLayout,
            view.findRequiredView(R.id.accessibilityView),
            view.findRequiredView(R.id.colorMarkerView),
            view.findRequiredView(R.id.descriptionView),
            view.findRequiredView(R.id.firstDoorView),
            view.findRequiredView(R.id.longNameView),
            view.findRequiredView(R.id.replacementView),
            view.findRequiredView(R.id.shortNameView),
            view.findRequiredView(R.id.specialPricingView)
        )

        return RouteViewHolder(binding, listener)
    }

    // Every view of the row layout is required; a missing one is reported by its resource name.
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Both casts rely on isForItem having accepted the item. Rows are recycled, so every view is
     * written in both branches on each bind; no text or icon carries over from the route shown
     * before.
     */
    override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: MutableList<Any?>) {
        val itemBinding = holder as RouteViewHolder
        val route = item as AlertRoute

        // Stored so that a later click reports the route shown now.
        itemBinding.route = route
        run {
            val color = ColorUtils.routeColorWithAlpha(route, 0xEC)
            if (color != itemBinding.defaultColor) {
                val colorMarketView = itemBinding.binding.colorMarkerView
                val background = colorMarketView.background as LayerDrawable
                // mutate() gives this row its own copy of the drawable, so recolouring it leaves
                // other rows' markers alone. Layer 0 of the background must be a GradientDrawable.
                val circle = background.getDrawable(0).mutate() as GradientDrawable
                circle.setColor(color)
                background.invalidateSelf()
            }
        }
        val binding = itemBinding.binding
        binding.shortNameView.text = route.shortName
        binding.descriptionView.let { view ->
            if (route.description().isNotEmpty()) {
                // A description of "Express" becomes " • Express"; an empty description clears the
                // view.
                view.text = " • ${route.description()}"
            } else {
                view.text = ""
            }
        }
        binding.longNameView.text = route.longName
        // Each flag icon is shown only when its route flag is true; otherwise it is removed from
        // the layout.
        binding.firstDoorView.let { view ->
            view.visibility = if (route.hasFirstDoor())
                View.VISIBLE
            else
                View.GONE
        }
        binding.accessibilityView.let { view ->
            view.visibility = if (route.isAccessible())
                View.VISIBLE
            else
                View.GONE
        }
        binding.specialPricingView.let { view ->
            view.visibility = if (route.hasSpecialPricing())
                View.VISIBLE
            else
                View.GONE
        }
        binding.replacementView.let { view ->
            view.visibility = if (route.isReplacement())
                View.VISIBLE
            else
                View.GONE
        }
    }

    // endregion [override  etc...]

    // region [ViewHolder]

    class RouteViewHolder(val binding: RowRouteBinding, val listener: Expandable?)
        : ItemViewHolder(binding.root), View.OnClickListener, View.OnLongClickListener {
        val defaultColor = 0x10000000
        var route: AlertRoute? = null

        /**
         * Without a listener, no click handlers are attached and the row ignores taps.
         */
        init {
            if (listener != null) {
                binding.root.setOnClickListener(this)
                binding.root.setOnLongClickListener(this)
            }
        }

        /**
         * The listener is cast to RoutesListFragment, so any Expandable passed in must be that
         * fragment.
         */
        override fun onClick(view: View) {
            if (listener != null) {
                val routeListFragment = listener as RoutesListFragment
                routeListFragment.onRouteClick(route!!)
            }
        }

        /**
         * Returns true to consume the long press only when a listener exists.
         */
        override fun onLongClick(view: View): Boolean {
            if (listener != null) {
                val routeListFragment = listener as RoutesListFragment
                routeListFragment.onRouteLongClick(route!!)
                return true
            }
            return false
        }
    }

    // endregion [ViewHolder]
}
