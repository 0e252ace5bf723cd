/*
 * Binds toggle rows whose layout root is a SwitchCompat and reports user changes to a
 * StopChangeCallback through SwitchListener. createViewHolder uses the root switch as both binding
 * root and switch view. onBindItem sets the label, a left drawable from the item's color resource
 * and the checked state. The checked listener is swapped for one bound to the current item on each
 * bind, so toggles update the item currently shown.
 */
package app.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.drawer.DrawerItem;
import app.route.callback.StopChangeCallback;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.DrawerSwitchBinding;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

/**
 * Binds DrawerItem.ToggleDrawerItem.EmptyToggleItem rows; the drawer_switch root view is itself the
 * SwitchCompat.
 */
public final class SwitchItemAdapter extends ItemBinder {
    /**
     * May be null, in which case SwitchListener only updates the item's state.
     */
    public final StopChangeCallback listener;

    public final class SwitchViewHolder extends ItemViewHolder {
        public final DrawerSwitchBinding binding;

        public SwitchViewHolder(DrawerSwitchBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Gives SwitchListener access to this adapter's listener through the holder.
         */
        final SwitchItemAdapter getOuter() {
            return SwitchItemAdapter.this;
        }
    }

    public SwitchItemAdapter(StopChangeCallback stopChangeCallback) {
        this.listener = stopChangeCallback;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.ToggleDrawerItem.EmptyToggleItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.drawer_switch, viewGroup, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast requires drawer_switch's root to be a SwitchCompat, otherwise a
        // ClassCastException is thrown.
        SwitchCompat switchCompat = (SwitchCompat) view;
        DrawerSwitchBinding binding = new DrawerSwitchBinding(switchCompat, switchCompat);
        return new SwitchViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        SwitchViewHolder switchViewHolder = (SwitchViewHolder) itemViewHolder;
        DrawerItem.ToggleDrawerItem.EmptyToggleItem emptyToggleItem = (DrawerItem.ToggleDrawerItem.EmptyToggleItem) obj;
        switchViewHolder.binding.switchView.setText(emptyToggleItem.labelRes);
        CompoundButton compoundButton = switchViewHolder.binding.switchView;
        Context context = compoundButton.getContext();
        // Only the left slot is filled; top, right and bottom are set to null, replacing whatever
        // a recycled view showed.
        compoundButton.setCompoundDrawables(AppExtensionsKt.getCompoundDrawable(context, emptyToggleItem.colorRes), null, null, null);
        // Detach the listener while restoring the state so rebinding does not report a change.
        switchViewHolder.binding.switchView.setOnCheckedChangeListener(null);
        SwitchCompat switchCompat = switchViewHolder.binding.switchView;
        switchCompat.setChecked(emptyToggleItem.selected);
        // A fresh listener per bind ties the switch to this item, and the one from the previous
        // bind is dropped.
        switchViewHolder.binding.switchView.setOnCheckedChangeListener(new SwitchListener(switchViewHolder, emptyToggleItem));
    }
}
