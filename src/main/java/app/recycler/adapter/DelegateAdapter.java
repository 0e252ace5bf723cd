/*
 * Shows an Items collection in a RecyclerView and hands view-type lookup, holder creation and
 * binding to ItemBinders through an AdapterDelegatesManager. The collection is stored through
 * PropertyObserver. On every assignment, it detaches the old collection, attaches the new one to
 * this adapter, and reports the size difference. Once attached, the collection calls this
 * adapter's CollectionObserver methods, which become RecyclerView notify calls.
 */
package app.recycler.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public class DelegateAdapter<T extends Items<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CollectionObserver {

    public AdapterDelegatesManager<Items<?>> delegatesManager = new AdapterDelegatesManager<>();

    public final <T, VH extends ItemViewHolder> void registerItemBinder(ItemBinder<T, VH> itemBinder) {
        // first free view type, starting at the number of registered binders; 2147483646 stays
        // reserved as the fallback type.
        // Registration order matters: getItemViewType returns the first registered binder whose
        // isForItem matches.
        delegatesManager.addDelegate((AdapterDelegate) itemBinder);
    }

    /**
     * Returns the view type the manager assigned to this binder.
     */
    public final <T, VH extends ItemViewHolder> int indexOfItemBinder(ItemBinder<T, VH> itemBinder) {
        return delegatesManager.getViewType((AdapterDelegate) itemBinder);
    }

    /**
     * Holds the property reference for "collection", which is handed to the delegate on every get
     * and set.
     */
    public static final KProperty<?>[] $$delegatedProperties;

    static {
        KProperty<?>[] properties = new KProperty<?>[1];
        MutablePropertyReference1Impl collectionProperty = new MutablePropertyReference1Impl(DelegateAdapter.class, "collection", "getCollection()Leu/oblalix/codelib/recycler/base/ItemCollection;", 0);
        Reflection.mutableProperty1(collectionProperty);
        properties[0] = collectionProperty;
        $$delegatedProperties = properties;
    }

    public final ReadWriteProperty collectionDelegate;

    public DelegateAdapter() {
        // The delegate starts with no collection, so getItemCount is 0 until setItems is called.
        collectionDelegate = new PropertyObserver(null,null, this);
    }

    @Override
    public void onItemRangeInserted(Items<?> child, int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(Items<?> child, int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    /**
     * RecyclerView only moves one item at a time, so a block move is split into single moves.
     */
    @Override
    public void onItemRangeMoved(Items<?> child, int fromPosition, int toPosition, int itemCount) {
        if (itemCount > 0 && fromPosition != toPosition) {
            if (itemCount == 1) {
                notifyItemMoved(fromPosition, toPosition);
            } else if (fromPosition < toPosition) {
                // Moving forward goes from the last item to the first, so each move leaves the
                // items still to move where they were. Example: from 2 to 5 with a count of 3
                // gives 4→7, then 3→6, then 2→5.
                int i = itemCount - 1;
                if (0 <= i) {
                    while (true) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                        if (i == 0) break;
                        --i;
                    }
                }
            } else {
                // Moving backward goes from the first item to the last. Example: from 5 to 2 with
                // a count of 3 gives 5→2, then 6→3, then 7→4.
                int i = 0;
                int end = itemCount - 1;
                if (i <= end) {
                    while (true) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                        if (i == end) break;
                        i++;
                    }
                }
            }
        }
    }

    @Override
    public void onItemRangeRemoved(Items<?> child, int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public int getItemViewType(int position) {
        // A collection must be set. getItemCount returns 0 without one, so RecyclerView does not
        // ask for positions in that case.
        T items = getItems();
        Intrinsics.checkNotNull(items);
        // Throws when no registered binder claims the item at this position.
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T items = getItems();
        Intrinsics.checkNotNull(items);
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws when no binder is registered for the view type or it returns no holder.
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    public final T getItems() {
        return (T) collectionDelegate.getValue(this, $$delegatedProperties[0]);
    }

    public final void setItems(T items) {
        collectionDelegate.setValue(this, $$delegatedProperties[0], items);
    }

    @Override
    public int getItemCount() {
        T items = getItems();
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Passes along the payloads from onItemRangeChanged, so binders can do partial updates.
        T items = getItems();
        Intrinsics.checkNotNull(items);
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    /**
     * Moves the observer from the old collection to the new one and notifies the adapter of the size change.
     */
    public static final class PropertyObserver extends ObservableProperty<Object> {
        public final DelegateAdapter adapter;

        /**
         * The initial value is ignored and null is always used.
         */
        public PropertyObserver(Object initialValue, Object ignored, DelegateAdapter adapter) {
            super(null);
            this.adapter = adapter;
        }

        @Override
        public void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
            Items newItems = (Items)newValue;
            Items oldItems = (Items)oldValue;
            int oldSize = oldItems != null ? oldItems.size() : 0;

            // The old collection is detached only if this adapter is still its observer, so one
            // that has been attached elsewhere keeps its new parent.
            if ((oldItems instanceof ObservableChild) && ((ObservableChild)oldItems).getParent() == adapter) {
                ((ObservableChild)oldItems).setObserver(null);
            }
            if (newItems instanceof ObservableChild) {
                ((ObservableChild)newItems).setObserver(adapter);
            }

            int newSize = newItems != null ? newItems.size() : 0;

            // Example: replacing 5 items with 2 removes positions 2–4, then changes 0–1.
            int changeEnd = Math.min(oldSize, newSize);
            if (newSize < oldSize) {
                adapter.notifyItemRangeRemoved(newSize, oldSize - newSize);
            }
            if (changeEnd > 0) {
                adapter.notifyItemRangeChanged(0, changeEnd, null);
            }
            if (newSize > oldSize) {
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
            }
        }
    }

}
