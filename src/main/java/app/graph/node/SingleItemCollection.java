/*
 * Presents an optional single item as a collection of size 1 when enabled and size 0 when not. The
 * rule is that enabled requires a non-null item. validate checks it in the constructors,
 * setEnabled and setItem, and throws IllegalArgumentException if it fails. Switching enabled on or
 * off reports an insert or a removal at position 0. Replacing the item while shown reports a
 * change at 0.
 */
package app.graph.node;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.Items;
import app.recycler.adapter.ObservableChild;

import kotlin.jvm.internal.Intrinsics;

public final class SingleItemCollection<T> implements Items<T>, ObservableChild {

    public CollectionObserver observer;

    public boolean enabled;

    public T item;

    // Default-argument constructor: bit 2 of the mask makes the collection enabled.
    public SingleItemCollection(Object item, boolean enabled, int defaultsMask) {
        // The mask forces enabled regardless of the argument, so new SingleItemCollection(item) is
        // shown at once and throws if item is null.
        boolean isEnabled = (defaultsMask & 2) != 0 ? true : enabled;
        this.item = (T) item;
        this.enabled = isEnabled;
        validate();
    }

    public SingleItemCollection() {
        // Creates an empty, hidden collection.
        this(null, false);
    }

    public SingleItemCollection(T item) {
        this(item, false, 2);
    }

    public SingleItemCollection(T item, boolean enabled) {
        this.item = item;
        this.enabled = enabled;
        validate();
    }

    // Default-argument helper for replaceItem; the payload is always dropped.
    public static void replaceItemDefault(SingleItemCollection collection, Object item, Object payload, int mask) {
        int payloadMask = mask & 2;
        collection.item = item;
        if (collection.enabled) {
            collection.notifyChanged(null);
        } else {
            collection.setEnabled(true);
        }
    }

    // Default-argument helper for notifyChanged; the payload is always dropped.
    public static void notifyChangedDefault(SingleItemCollection collection, Object payload, int mask) {
        int payloadMask = mask & 1;
        collection.notifyChanged(null);
    }

    public final void validate() {
        if (item == null && enabled) {
            throw new IllegalArgumentException("Cannot set enabled to true: item is null");
        }
    }

    public final void clear() {
        // Hides the collection before dropping the item, so the removal at 0 is reported while the
        // item is still held.
        setEnabled(false);
        item = null;
    }

    public final void notifyChanged(Object payload) {
        int itemCount = enabled ? 1 : 0;
        // A hidden collection shows nothing, so no change is reported.
        if (itemCount == 0) return;
        if (observer != null)
            observer.onItemRangeChanged(this, 0, itemCount, payload);
    }

    public final void replaceItem(T item) {
        SingleItemCollection.replaceItemDefault(this, item, null, 2);
    }

    public final void setEnabled(boolean enabled) {
        // Returns early if the state is unchanged, so the same insert or removal is never reported
        // twice in a row.
        if ((this.enabled == enabled)) return;
        this.enabled = enabled;
        validate();
        if (enabled) {
            if (observer != null)
                observer.onItemRangeInserted(this, 0, 1);
        } else {
            if (observer != null)
                observer.onItemRangeRemoved(this, 0, 1);
        }
    }

    public final void setItem(T item) {
        this.item = item;
        validate();
        notifyChanged(null);
    }

    @Override
    public void setObserver(CollectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public CollectionObserver getParent() {
        return observer;
    }

    @Override
    public T get(int position) {
        // Only position 0 exists, and only while enabled.
        if (!(enabled && position == 0)) {
            throw new IndexOutOfBoundsException("position: " + position + ", size: " + (enabled ? 1 : 0));
        }
        T o = item;
        Intrinsics.checkNotNull(o);
        return o;
    }

    @Override
    public int size() {
        return enabled ? 1 : 0;
    }

}
