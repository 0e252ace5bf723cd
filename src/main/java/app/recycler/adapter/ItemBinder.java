/*
 * Adapts AdapterDelegate to typed hooks. The manager's items object is cast to Items and indexed
 * by position, isForItem picks the binder, and onBindItem binds the item after unchecked casts.
 */
package app.recycler.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defines an item type and how such items are bound to views.
 */
public abstract class ItemBinder<T, VH extends ItemViewHolder> extends AdapterDelegate {
    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract boolean isForItem(Object item);

    @Override
    public boolean isForViewType(Object items, int position) {
        // A null item fails here during view-type lookup.
        Object item = ((Items)items).get(position);
        Intrinsics.checkNotNull(item);
        return isForItem(item);
    }

    public abstract void onBindItem(VH viewHolder, T item, List<Object> payloads);

    @Override
    public void onBindViewHolder(Object items, int position, RecyclerView.ViewHolder holder, List payloads) {
        Object item = ((Items)items).get(position);
        // If isForItem accepts an item that is not a T, the cast fails with ClassCastException
        // here.
        onBindItem((VH)holder, (T)item, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return createViewHolder(layoutInflater, parent);
    }
}
