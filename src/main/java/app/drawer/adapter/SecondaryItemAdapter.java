/*
 * Renders DrawerItem.DefaultImageItem rows in the drawer as one TextView carrying a title, a left
 * icon and a right drawable. The holder keeps the last bound item in a mutable field. The click
 * listener installed once in the holder constructor reads that field when tapped, so recycling a
 * holder needs no new listener. onBindItem then only has to overwrite the field and redraw the
 * text and drawables.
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
import app.ui.binding.DrawerSecondaryBinding;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.List;
import java.util.Objects;

/**
 * Binds DrawerItem.DefaultImageItem rows; a click passes the bound item to
 * RouteUpdateCallback.update, as PrimaryItemAdapter does.
 */
public final class SecondaryItemAdapter extends ItemBinder {
    public final RouteUpdateCallback listener;

    public final class SecondaryViewHolder extends ItemViewHolder {
        /**
         * Null until onBindItem first runs for this holder, then replaced on every rebind.
         */
        public DrawerItem.DefaultImageItem item;
        public final DrawerSecondaryBinding binding;

        public SecondaryViewHolder(DrawerSecondaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SecondaryViewHolder holder = SecondaryViewHolder.this;
                    // The callback is read from the enclosing adapter at click time; when it is
                    // null the tap is ignored.
                    RouteUpdateCallback listener = holder.getOuter().listener;
                    if (listener != null) {
                        DrawerItem.DefaultImageItem boundItem = holder.item;
                        // A tap on a holder that was never bound throws NullPointerException here
                        // instead of calling update with null.
                        Objects.requireNonNull(boundItem);
                        listener.update(boundItem);
                    }
                }
            });
        }

        final SecondaryItemAdapter getOuter() {
            return SecondaryItemAdapter.this;
        }
    }

    public SecondaryItemAdapter(RouteUpdateCallback routeUpdateCallback) {
        this.listener = routeUpdateCallback;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof DrawerItem.DefaultImageItem;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.drawer_secondary, viewGroup, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The cast requires drawer_secondary's root to be a TextView, which serves as both binding
        // root and title view.
        TextView textView = (TextView) view;
        DrawerSecondaryBinding binding = new DrawerSecondaryBinding(textView, textView);
        return new SecondaryViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        SecondaryViewHolder secondaryViewHolder = (SecondaryViewHolder) itemViewHolder;
        DrawerItem.DefaultImageItem defaultImageItem = (DrawerItem.DefaultImageItem) obj;
        secondaryViewHolder.item = defaultImageItem;
        secondaryViewHolder.binding.titleView.setText(defaultImageItem.title);
        TextView textView = secondaryViewHolder.binding.titleView;
        Context context = textView.getContext();
        // Order is left, top, right, bottom: the resolved icon goes left and the item's own
        // drawable goes right.
        textView.setCompoundDrawables(AppExtensionsKt.getCompoundDrawable(context, defaultImageItem.icon), null, defaultImageItem.drawable, null);
    }
}
