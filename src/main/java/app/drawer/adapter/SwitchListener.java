/*
 * Handles user toggles of a plain drawer switch. The new state is written into the bound
 * EmptyToggleItem's selected field first, so the next bind shows it. The item and state are then
 * reported to the StopChangeCallback of the owning SwitchItemAdapter, which is skipped when that
 * callback is null.
 */
package app.drawer.adapter;

import android.widget.CompoundButton;

import app.drawer.DrawerItem;
import app.route.callback.StopChangeCallback;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SwitchItemAdapter.SwitchViewHolder holder;
    public final DrawerItem.ToggleDrawerItem.EmptyToggleItem item;

    public SwitchListener(SwitchItemAdapter.SwitchViewHolder holder, DrawerItem.ToggleDrawerItem.EmptyToggleItem item) {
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
