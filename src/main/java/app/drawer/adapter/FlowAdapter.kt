/*
 * Binds a FlowItem to a single row that holds a flow layout of image buttons, one for each
 * sub-item. createViewHolder inflates the row and wraps its binding in a FlowViewHolder.
 * onBindItem then fills that holder's layout from the item's ButtonItem list.
 */
package app.drawer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import app.drawer.DrawerItem
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.route.callback.RouteSelectCallback
import app.ui.binding.DrawerFlowBinding
import hu.torsalor.menetrend.debrecen.R

class FlowAdapter(@JvmField val listener: RouteSelectCallback?) : ItemBinder<Any, ItemViewHolder>() {

    inner class FlowViewHolder(val binding: DrawerFlowBinding) : ItemViewHolder(binding.root) {
        fun getOuter() = this@FlowAdapter
    }

    /**
     * Both casts depend on isForItem and createViewHolder having matched this binder to the item,
     * and throw ClassCastException otherwise.
     */
    override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: List<Any>) {
        holder as FlowViewHolder
        item as DrawerItem.FlowItem

        // Holders are reused, so buttons left from the previously bound item must be cleared first
        // or they would pile up.
        holder.binding.flowLayout.removeAllViews()

        LayoutInflater.from(holder.binding.flowLayout.context).run {
            // Each button is inflated without being attached, so it is added explicitly after its
            // icon, description and click listener are set.
            for (button in item.subItems) {
                (inflate(R.layout.drawer_flow_image, holder.binding.flowLayout, false) as ImageButton)
                    .also {
                        it.setImageDrawable(button.icon)
                        it.contentDescription = button.name
                        it.setOnClickListener(ItemClickListener(holder, button))
                        holder.binding.flowLayout.addView(it)
                    }
            }
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        return FlowViewHolder(DrawerFlowBinding.bind(inflater.inflate(R.layout.drawer_flow, parent, false)))
    }

    override fun isForItem(item: Any) = item is DrawerItem.FlowItem
}
