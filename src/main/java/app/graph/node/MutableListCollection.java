/*
 * Holds a list that can be replaced wholesale or appended to, and reports the changes to one
 * CollectionObserver as range events. applyListChange works like ListCollection: a DiffUtil pass
 * through a DiffHelper, or a coarse size-based remove, change and insert. add appends in place
 * when the current list is a Java mutable List. Otherwise it first copies the list into a fresh
 * mutable list and keeps that copy. Events are dropped while observer is null.
 */
package app.graph.node;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.DiffHelper;
import app.recycler.adapter.Items;
import app.recycler.adapter.ObservableChild;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class MutableListCollection<T> implements Items<T>, ObservableChild, ListUpdateCallback {

    public List<? extends T> list;

    public CollectionObserver observer;

    @Override
    public void setObserver(CollectionObserver observer) {
        this.observer = observer;
    }

    @Override
    public CollectionObserver getParent() {
        return observer;
    }

    public final void applyListChange(List<? extends T> newList, DiffHelper<T> diffHelper, boolean detectMoves, Object payload) {
        if (observer == null) {
            list = newList;
        } else {
            // Diffing needs a helper and both lists. The helper's lists are set only around
            // calculateDiff, and list is updated before the events go out, so callbacks read the
            // new data.
            if (diffHelper != null && list != null && newList != null) {
                List<? extends T> oldList = list;
                Intrinsics.checkNotNull(oldList);
                diffHelper.oldList = oldList;
                diffHelper.newList = newList;
                list = newList;
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffHelper, detectMoves);
                result.dispatchUpdatesTo(this);
                diffHelper.oldList = null;
                diffHelper.newList = null;
            } else {
                // Example: going from 4 items to 6 reports a change at 0–3, then an insert at 4
                // with a count of 2. Shrinking reports the removal of the tail before the change.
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

    /**
     * A null list or a Kotlin read-only list is copied, so the caller's original list object is
     * not modified. The insert is reported at the last index. Example: with 3 items, the insert is
     * reported at position 3 with a count of 1.
     */
    public final void add(T item) {
        List oldList = list;
        List newList;
        // copy into a new mutable list unless the current list is a modifiable one
        if (!(oldList instanceof List && !(oldList instanceof KMappedMarker))) {
            newList = oldList != null ? CollectionsKt.toMutableList((java.util.Collection) oldList) : new ArrayList<>();
            list = newList;
        } else {
            newList = oldList;
        }
        newList.add(item);
        if (observer != null)
            observer.onItemRangeInserted(this, newList.size() - 1, 1);
    }

    /**
     * The count is 0 when the list is null, and the event is still sent.
     */
    public final void notifyAllChanged(Object payload) {
        if (observer != null)
            observer.onItemRangeChanged(this, 0, list != null ? list.size() : 0, payload);
    }

    public final T get(int position) {
        List<? extends T> list = this.list;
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

    public void onChanged(int positionStart, int count, Object payload) {
        if (observer != null)
            observer.onItemRangeChanged(this, positionStart, count, payload);
    }

    public void onInserted(int position, int count) {
        if (observer != null)
            observer.onItemRangeInserted(this, position, count);
    }

    /**
     * DiffUtil reports each move separately, so the count is 1.
     */
    public void onMoved(int fromPosition, int toPosition) {
        if (observer != null)
            observer.onItemRangeMoved(this, fromPosition, toPosition, 1);
    }

    public void onRemoved(int position, int count) {
        if (observer != null)
            observer.onItemRangeRemoved(this, position, count);
    }

    // endregion

}
