/*
 * Reacts to user toggles of a red-style drawer switch. It first stores the new state in the bound
 * ToggleItem's selected field, so a later rebind restores it. It then passes the item and the
 * state to the adapter's StopChangeCallback, if one is set.
 */
package app.drawer.adapter;

import android.widget.CompoundButton;

import app.drawer.DrawerItem;
import app.route.callback.StopChangeCallback;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RedSwitchItemAdapter.RedSwitchViewHolder holder;
    public final DrawerItem.ToggleDrawerItem.ToggleItem item;

    public SwitchCheckListener(RedSwitchItemAdapter.RedSwitchViewHolder holder, DrawerItem.ToggleDrawerItem.ToggleItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DrawerItem.ToggleDrawerItem switchItem = this.item;
        switchItem.selected = isChecked;
        StopChangeCallback listener = this.holder.getOuter().listener;
        if (listener != null) {
            listener.notifyChanged(switchItem, isChecked);
        }
    }
}
