/*
 * Supplies the single clickable row that stands for a location-permission prompt in a list built
 * from several item binders. isForItem claims the row by matching a marker string,
 * createViewHolder inflates its layout, and onBindItem leaves it alone because the row carries no
 * data. Each holder keeps the listener passed to the adapter and calls its onRefresh when the row
 * is tapped, doing nothing when none was given.
 */
package app.adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.theme.ThemeUtils;
import app.ui.binding.ConstraintNameBinding;
import app.ui.listener.RefreshListener;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationPermissionAdapter extends ItemBinder {
    /**
     * May be null; each holder copies this reference when it is created.
     */
    public final RefreshListener listener;

    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        ConstraintNameBinding binding = ConstraintNameBinding.inflate(inflater, parent, false);
        return new LocationPermissionHolder(binding, this.listener);
    }

    /**
     * Uses ==, so a match needs the same String object; identical Java literals are interned and
     * match, but an equal string built at runtime does not.
     */
    @Override
    public boolean isForItem(@NotNull Object item) {
        // The row is identified by a marker string instance in the item list.
        return item == "location-permission-item-cookie";
    }

    @Override
    public void onBindItem(@NotNull ItemViewHolder holder, @NotNull Object item,
            @NotNull List payloads) {
        // The row has no item data to bind.
    }

    public LocationPermissionAdapter(@Nullable RefreshListener listener) {
        this.listener = listener;
    }

    public static final class LocationPermissionHolder extends ItemViewHolder {
        public final ConstraintNameBinding binding;

        public final RefreshListener listener;

        public LocationPermissionHolder(@NotNull ConstraintNameBinding binding,
                @Nullable RefreshListener listener) {
            super(binding.constraintRoot);

            this.binding = binding;
            this.listener = listener;
            // Below API 23 the theme colour is applied in code.
            if (Build.VERSION.SDK_INT < 23) {
                ThemeUtils.tintWithAttr(binding.nameText, R.attr.textColorMain);
            }

            // The click handler is attached even without a listener, and the null check runs on
            // each tap instead.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RefreshListener refreshListener = LocationPermissionAdapter.LocationPermissionHolder.this.listener;

                    if (refreshListener == null) {
                        return;
                    }

                    refreshListener.onRefresh();
                }
            });
        }

    }
}
