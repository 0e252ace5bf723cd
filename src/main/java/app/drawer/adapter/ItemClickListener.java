/*
 * Click handler for a drawer button row: on a click it hands its fixed DrawerItem.ButtonItem to
 * the RouteSelectCallback reached through the holder's getOuter(), and does nothing when that
 * callback is null.
 */
package app.drawer.adapter;

import android.view.View;

import app.drawer.DrawerItem;
import app.route.callback.RouteSelectCallback;

public final class ItemClickListener implements View.OnClickListener {
    public final FlowAdapter.FlowViewHolder holder;
    public final DrawerItem.ButtonItem item;

    public ItemClickListener(FlowAdapter.FlowViewHolder holder, DrawerItem.ButtonItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        RouteSelectCallback listener = this.holder.getOuter().listener;
        if (listener != null) {
            listener.select(this.item);
        }
    }
}
