/*
 * Holds a replaceable list and reports each replacement to one CollectionObserver as range events.
 * A replacement can go through DiffUtil with a DiffHelper, which gives per-item events through
 * this class's ListUpdateCallback methods. Otherwise it falls back to a coarse remove, change and
 * insert based only on the two sizes. With no observer, the list is simply swapped and nothing is
 * reported.
 */
package app.graph.node;

import java.security.InvalidParameterException;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.DiffHelper;
import app.recycler.adapter.Items;
import app.recycler.adapter.ObservableChild;

import kotlin.jvm.internal.Intrinsics;

public final class ListCollection<T> implements Items<T>, ObservableChild, ListUpdateCallback {

    public List<? extends T> list;

    public CollectionObserver observer;

    public ListCollection() {
    }

    public ListCollection(List<? extends T> list) {
        this.list = list;
    }

    public final void dispatchListChange(List<? extends T> newList, DiffHelper<T> diffHelper, boolean detectMoves, Object payload) {
        if (observer == null) {
            list = newList;
        } else {
            // Diffing needs a helper and both lists. If either list is null, the code takes the
            // size-based path.
            if (diffHelper != null && list != null && newList != null) {
                List<? extends T> oldList = list;
                Intrinsics.checkNotNull(oldList);
                // The helper holds the two lists only for the duration of this diff and is cleared
                // afterwards. One helper must therefore not serve two diffs at the same time.
                diffHelper.oldList = oldList;
                diffHelper.newList = newList;
                // The new list is stored before dispatching, so observers that call get or size
                // during the callbacks see the new data.
                list = newList;
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffHelper, detectMoves);
                result.dispatchUpdatesTo(this);
                diffHelper.oldList = null;
                diffHelper.newList = null;
            } else {
                // Example: going from 5 items to 3 removes positions 3–4, then changes 0–2. Going
                // from 2 to 4 changes 0–1, then inserts at 2 with a count of 2. Removing first
                // keeps the changed range inside the current size.
                int oldSize = size();
                list = newList;
                int newSize = size();
                int changeEnd = Math.min(oldSize, newSize);
                if (newSize < oldSize)
                    if (observer != null) observer.onItemRangeRemoved(this, newSize, oldSize - newSize);
                if (changeEnd > 0)
                    if (observer != null) observer.onItemRangeChanged(this, 0, changeEnd, null);
                if (newSize > oldSize)
                    if (observer != null) observer.onItemRangeInserted(this, oldSize, newSize - oldSize);
            }
        }
    }

    public final void notifyItemRangeChanged(int fromPosition, int itemCount, Object payload) {
        // An empty list always fails this check, since fromPosition must be below size().
        // itemCount may be 0. Example: with size 5 and fromPosition 3, itemCount can be at most 2.
        if (fromPosition < 0 || fromPosition >= size()) {
            throw new InvalidParameterException("fromPosition should be in range: [0, " + size()
                    + "], but " + fromPosition + " was given");
        }
        if (itemCount < 0 || fromPosition + itemCount > size()) {
            throw new InvalidParameterException("itemCount should be in range: [0, " + (size() - fromPosition)
                    + "], but " + itemCount + " was given");
        }
        if (observer != null)
            observer.onItemRangeChanged(this, fromPosition, itemCount, payload);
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
     * Sets data and notifies data set changes with a diff
     *
     * @param newList - New data
     * @param detectMoves - Notifies that ui rows are moved instead of a remove and an insert
     */
    public final void setListWithDiff(List<? extends T> newList, DiffHelper<T> diffHelper, boolean detectMoves) {
        dispatchListChange(newList, diffHelper, detectMoves, null);
    }

    public final void setList(List<? extends T> list) {
        dispatchListChange(list, null, false, null);
    }

    @Override
    public T get(int position) {
        List<? extends T> list = this.list;
        // A null list has size 0, so a get call with a null list is reported as an AssertionError.
        if (list == null) {
            throw new AssertionError("get() was called with position " + position + " but list is null");
        }
        return list.get(position);
    }

    @Override
    public int size() {
        return list != null ? list.size() : 0;
    }

    // region diff callbacks

    @Override
    public void onChanged(int positionStart, int count, Object payload) {
        if (observer != null)
            observer.onItemRangeChanged(this, positionStart, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        if (observer != null)
            observer.onItemRangeInserted(this, position, count);
    }

    /**
     * DiffUtil reports moves one item at a time, so the count is 1.
     */
    @Override
    public void onMoved(int fromPosition, int toPosition) {
        if (observer != null)
            observer.onItemRangeMoved(this, fromPosition, toPosition, 1);
    }

    @Override
    public void onRemoved(int position, int count) {
        if (observer != null)
            observer.onItemRangeRemoved(this, position, count);
    }

    // endregion


}
