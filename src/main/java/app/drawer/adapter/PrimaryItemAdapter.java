/*
 * Binds DrawerItem.ImageItem rows in the drawer as a single TextView with a left icon and a right
 * drawable, and reports a tap on a row to a RouteUpdateCallback. onBindItem stores the item in the
 * holder's mutable item field, and the click listener set once in the holder constructor reads
 * that field at click time, so a recycled holder reports the item it was last bound to.
 */
package app.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.drawer.DrawerItem;
import app.route.callback.RouteUpdateCallback;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.DrawerPrimaryBinding;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;
import java.util.Objects;

public final class PrimaryItemAdapter extends ItemBinder {
    public final RouteUpdateCallback listener;

    public final class PrimaryViewHolder extends ItemViewHolder {
        /**
         * Null until the first onBindItem call, then reassigned on every rebind.
         */
        public DrawerItem.ImageItem item;
        public final DrawerPrimaryBinding binding;

        public PrimaryViewHolder(DrawerPrimaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PrimaryViewHolder holder = PrimaryViewHolder.this;
                    // A null callback given to the constructor turns row clicks into no-ops.
                    RouteUpdateCallback listener = holder.getOuter().listener;
                    if (listener != null) {
                        DrawerItem.ImageItem boundItem = holder.item;
                        // A click before any bind throws NullPointerException here rather than
                        // passing null to the callback.
                        Objects.requireNonNull(boundItem);
                        listener.update(boundItem);
                    }
                }
            });
        }

        final PrimaryItemAdapter getOuter() {
            return PrimaryItemAdapter.this;
        }
    }

    public PrimaryItemAdapter(RouteUpdateCallback routeUpdateCallback) {
        this.listener = routeUpdateCallback;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.ImageItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.drawer_primary, viewGroup, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) view;
        DrawerPrimaryBinding binding = new DrawerPrimaryBinding(textView, textView);
        return new PrimaryViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        PrimaryViewHolder primaryViewHolder = (PrimaryViewHolder) itemViewHolder;
        DrawerItem.ImageItem imageItem = (DrawerItem.ImageItem) obj;
        primaryViewHolder.item = imageItem;
        primaryViewHolder.binding.titleView.setText(imageItem.title);
        TextView textView = primaryViewHolder.binding.titleView;
        Context context = textView.getContext();
        // Slots are left, top, right, bottom: the icon resolved through getCompoundDrawable goes
        // left, the item's drawable goes right, and top and bottom stay empty.
        textView.setCompoundDrawables(AppExtensionsKt.getCompoundDrawable(context, imageItem.icon), null, imageItem.drawable, null);
    }
}
