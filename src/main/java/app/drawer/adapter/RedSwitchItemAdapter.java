/*
 * Binds toggle rows whose switch sits inside a LinearLayout, and forwards user changes of the
 * switch to a StopChangeCallback through SwitchCheckListener. createViewHolder looks up switchView
 * inside the inflated root. onBindItem sets the label, a left color drawable and the checked
 * state, then attaches a listener built for the item being bound. Because the listener is replaced
 * on every bind, a recycled holder reports changes only for its current item.
 */
package app.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.drawer.DrawerItem;
import app.route.callback.StopChangeCallback;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.DrawerSwitchRedBinding;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

/**
 * Binds DrawerItem.ToggleDrawerItem.ToggleItem rows; the layout is a LinearLayout wrapping a
 * SwitchCompat.
 */
public final class RedSwitchItemAdapter extends ItemBinder {
    /**
     * May be null, in which case SwitchCheckListener skips the notification.
     */
    public final StopChangeCallback listener;

    public final class RedSwitchViewHolder extends ItemViewHolder {
        public final DrawerSwitchRedBinding binding;

        public RedSwitchViewHolder(DrawerSwitchRedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Lets SwitchCheckListener read this adapter's listener from the holder it was given.
         */
        final RedSwitchItemAdapter getOuter() {
            return RedSwitchItemAdapter.this;
        }
    }

    public RedSwitchItemAdapter(StopChangeCallback stopChangeCallback) {
        this.listener = stopChangeCallback;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.ToggleDrawerItem.ToggleItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.drawer_switch_red, viewGroup, false);
        // The root here is a LinearLayout rather than the switch itself, so the switch has to be
        // found by its ID.
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switchView);
        if (switchCompat == null) {
            // The message names the missing ID by its resource name, which ties a failure to the
            // layout mismatch.
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.switchView));
            throw new NullPointerException(message);
        }
        LinearLayout linearLayout = (LinearLayout) view;
        DrawerSwitchRedBinding binding = new DrawerSwitchRedBinding(linearLayout, switchCompat);
        return new RedSwitchViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        RedSwitchViewHolder redSwitchViewHolder = (RedSwitchViewHolder) itemViewHolder;
        DrawerItem.ToggleDrawerItem.ToggleItem toggleItem = (DrawerItem.ToggleDrawerItem.ToggleItem) obj;
        redSwitchViewHolder.binding.switchView.setText(toggleItem.labelRes);
        CompoundButton compoundButton = redSwitchViewHolder.binding.switchView;
        Context context = compoundButton.getContext();
        // Only the left slot is used, holding the drawable resolved from the item's color
        // resource.
        compoundButton.setCompoundDrawables(AppExtensionsKt.getCompoundDrawable(context, toggleItem.colorRes), null, null, null);
        // Detach the listener while restoring the state so rebinding does not report a change.
        redSwitchViewHolder.binding.switchView.setOnCheckedChangeListener(null);
        SwitchCompat switchCompat = redSwitchViewHolder.binding.switchView;
        switchCompat.setChecked(toggleItem.selected);
        // The new listener captures this item, so later toggles write back into it.
        redSwitchViewHolder.binding.switchView.setOnCheckedChangeListener(new SwitchCheckListener(redSwitchViewHolder, toggleItem));
    }
}
