package app.recycler.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import u.v.c.j;
import u.v.c.p_2;

/**
 * Adapter over one Items source; binders registered in order decide each position's view type, and
 * source changes arrive through the CollectionObserver callbacks.
 */
public class DelegateAdapter<T extends Items<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CollectionObserver {

    public q.i.a.b<Items<?>> delegatesManager = new q.i.a.b<>();

    public final <T, VH extends ItemViewHolder> void registerItemBinder(ItemBinder<T, VH> itemBinder) {
        q.i.a.b manager = delegatesManager;
        // first free view type, starting at the number of registered binders
        int viewType = manager.a_4.k();
        while (manager.a_4.d(viewType) != null) {
            // The value 2147483646 is reserved as a fallback type, so probing stops before
            // reaching it.
            if (++viewType == 2147483646) {
                throw new IllegalArgumentException("Oops, we are very close to Integer.MAX_VALUE. It seems that there are no more free and unused view type integers left to add another AdapterDelegate.");
            }
        }
        if (viewType == 2147483646) {
            throw new IllegalArgumentException("The view type = 2147483646 is reserved for fallback adapter delegate (see setFallbackDelegate() ). Please use another view type.");
        }
        if (manager.a_4.e(viewType, null) != null) {
            throw new IllegalArgumentException("An AdapterDelegate is already registered for the viewType = "
                    + viewType + ". Already registered AdapterDelegate is " + manager.a_4.e(viewType, null));
        }
        // Registration order matters: getItemViewType returns the first registered binder whose
        // isForItem matches.
        manager.a_4.h(viewType, itemBinder);
    }

    /**
     * Returns the view type under which the binder is registered, or -1 if it was never
     * registered.
     */
    public final <T, VH extends ItemViewHolder> int indexOfItemBinder(ItemBinder<T, VH> itemBinder) {
        q.i.a.b manager = delegatesManager;
        int index = manager.a_4.f(itemBinder);
        return index != -1 ? manager.a_4.g(index) : -1;
    }

    public static final KProperty<?>[] $$delegatedProperties;

    static {
        KProperty<?>[] properties = new KProperty<?>[1];
        // Property metadata for the observable "collection" delegate, read back by getItems
        // through index 0.
        j collectionProperty = new j(DelegateAdapter.class, "collection", "getCollection()Leu/oblalix/codelib/recycler/base/ItemCollection;", 0);
        p_2.a.getClass();
        properties[0] = collectionProperty;
        $$delegatedProperties = properties;
    }

    public final ReadWriteProperty collectionDelegate;

    public DelegateAdapter() {
        // Starts with no collection; setting one triggers PropertyObserver to attach itself and
        // post size-change notifications.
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

    @Override
    public void onItemRangeMoved(Items<?> child, int fromPosition, int toPosition, int itemCount) {
        // A zero count or a move onto the same position posts nothing.
        if (itemCount > 0 && fromPosition != toPosition) {
            if (itemCount == 1) {
                notifyItemMoved(fromPosition, toPosition);
            } else if (fromPosition < toPosition) {
                int i = itemCount - 1;
                if (0 <= i) {
                    while (true) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                        if (i == 0) break;
                        --i;
                    }
                }
            } else {
                // Moving backward, items go first to last for the same reason.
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
        q.i.a.b manager = delegatesManager;
        T items = getItems();
        // Binding and type lookup need a collection; only getItemCount tolerates a null one.
        Intrinsics.checkNotNull(items);
        int count = manager.a_4.k();
        for (int i = 0; i < count; i++) {
            if (((q.i.a.a) manager.a_4.l(i)).a(items, position)) {
                return manager.a_4.g(i);
            }
        }
        // Thrown when no registered binder claims the item at this position.
        throw new NullPointerException("No AdapterDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T items = getItems();
        Intrinsics.checkNotNull(items);
        delegatesManager.a(items, position, holder, q.i.a.b.b);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        q.i.a.a delegate = delegatesManager.a_4.e(viewType, null);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }
        RecyclerView.ViewHolder holder = delegate.c(parent);
        if (holder == null) {
            throw new NullPointerException("ViewHolder returned from AdapterDelegate " + delegate + " for ViewType =" + viewType
                    + " is null!");
        }
        return holder;
    }

    public final T getItems() {
        return (T) collectionDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public int getItemCount() {
        T items = getItems();
        // A null collection shows as an empty list instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T items = getItems();
        Intrinsics.checkNotNull(items);
        delegatesManager.a(items, position, holder, payloads);
    }

    /**
     * Moves the observer from the old collection to the new one and notifies the adapter of the size change.
     */
    public static final class PropertyObserver extends ObservableProperty<Object> {
        public final DelegateAdapter adapter;

        public PropertyObserver(Object initialValue, Object ignored, DelegateAdapter adapter) {
            super(null);
            this.adapter = adapter;
        }

        @Override
        public void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
            Items newItems = (Items)newValue;
            Items oldItems = (Items)oldValue;
            int oldSize = oldItems != null ? oldItems.size() : 0;

            // Only detaches the old collection if it still reports this adapter as its parent, so
            // one now owned by another observer is left alone.
            if ((oldItems instanceof ObservableChild) && ((ObservableChild)oldItems).getParent() == adapter) {
                ((ObservableChild)oldItems).setObserver(null);
            }
            if (newItems instanceof ObservableChild) {
                ((ObservableChild)newItems).setObserver(adapter);
            }

            int newSize = newItems != null ? newItems.size() : 0;

            // Overlapping positions are reported as changed, the tail as removed or inserted;
            // going from 5 to 3 items removes 2 at position 3 and changes 0 to 2.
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
