/*
 * Flattens an ordered list of child Items into one indexed sequence and passes child range events
 * up to a single observer, shifted into the combined coordinates. Children are appended with add,
 * which also makes this collection the observer of any child that accepts one. Positions come from
 * summing the sizes of the children ahead of a given one, in both get and indexOfChild. When
 * observer is null, translated events are dropped.
 */
package app.graph.node;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.Items;
import app.recycler.adapter.ObservableChild;

public final class CompositeCollection<T> implements Items<T>, CollectionObserver, ObservableChild {

    public final ArrayList<Items<? extends T>> children;

    public CollectionObserver observer;

    public CompositeCollection() {
        this.children = new ArrayList<>();
    }

    /**
     * Children are compared by identity, and the offset is recomputed on each call. Example: with
     * child sizes 3, 2 and 4, the third child starts at 3 + 2 = 5. A child not in the list throws
     * InvalidParameterException.
     */
    public final int indexOfChild(Items<?> child) {
        Iterator<Items<? extends T>> iterator = this.children.iterator();
        int index = 0;

        do {
            if (!iterator.hasNext()) {
                throw new InvalidParameterException("child is not present in collection");
            }

            Items it = iterator.next();
            if (it == child) {
                break;
            }

            index += it.size();
        } while(true);
        return index;
    }

    /**
     * Appending sends no change event to the observer. The new child's items come after all
     * existing ones.
     */
    public final <E extends T> CompositeCollection<T> add(Items<E> item) {
        if (item instanceof ObservableChild) {
            ((ObservableChild) item).setObserver(this);
        }
        this.children.add(item);
        return this;
    }

    public void onItemRangeInserted(Items<?> child, int positionStart, int itemCount) {
        int offset = indexOfChild(child);
        if (observer != null)
        observer.onItemRangeInserted(this, offset + positionStart, itemCount);
    }

    public void onItemRangeChanged(Items<?> child, int positionStart, int itemCount, Object payload) {
        int offset = indexOfChild(child);
        if (observer != null)
        observer.onItemRangeChanged(this, offset + positionStart, itemCount, payload);
    }

    /**
     * Both ends of the move get the same offset, because a child's move stays inside that child's
     * own range.
     */
    public void onItemRangeMoved(Items<?> child, int fromPosition, int toPosition, int itemCount) {
        int offset = indexOfChild(child);
        if (observer != null)
        observer.onItemRangeMoved(this, offset + fromPosition, offset + toPosition, itemCount);
    }

    public void onItemRangeRemoved(Items<?> child, int positionStart, int itemCount) {
        int offset = indexOfChild(child);
        if (observer != null)
        observer.onItemRangeRemoved(this, offset + positionStart, itemCount);
    }

    @Override
    public void setObserver(CollectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public CollectionObserver getParent() {
        return observer;
    }

    /**
     * Walks the children and subtracts each size until the remaining index falls inside one.
     * Example: sizes 3, 2, 4 and position 6 give 6, then 3, then 1, which returns third.get(1).
     * Past the end, indexLeft equals position minus the total, so the message reports the total
     * size.
     */
    @Override
    public T get(int position) {
        Iterator<Items<? extends T>> iterator = this.children.iterator();
        int indexLeft = position;
        while (iterator.hasNext()) {
            Items child = iterator.next();
            if (indexLeft < child.size()) {
                return (T) child.get(indexLeft);
            }
            indexLeft -= child.size();
        }
        throw new IndexOutOfBoundsException("position: " + position + ", size: " + (position - indexLeft));
    }

    @Override
    public int size() {
        // Sums the child sizes on every call, so the cost grows with the number of children.
        Iterator<Items<? extends T>> iterator = this.children.iterator();
        int size;
        for(size = 0; iterator.hasNext(); size += iterator.next().size()) {
        }
        return size;
    }
}
