/*
 * A DiffUtil.Callback over two lists that the caller assigns before calculateDiff. Subclasses
 * supply the identity and content comparisons. Every callback requires both lists to be set and
 * fails through Intrinsics.checkNotNull otherwise.
 */
package app.recycler.adapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.DiffUtil;

public abstract class DiffHelper<T> extends DiffUtil.Callback {
    public List<? extends T> oldList;

    public List<? extends T> newList;

    public abstract boolean isSameItem(T oldItem, T newItem);
    public abstract boolean isSameContent(T oldItem, T newItem);

    @Override
    public int getNewListSize() {
        List<? extends T> newList = this.newList;
        Intrinsics.checkNotNull(newList);
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        List<? extends T> oldList = this.oldList;
        Intrinsics.checkNotNull(oldList);
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        List<? extends T> oldList = this.oldList;
        Intrinsics.checkNotNull(oldList);
        T oldItem = oldList.get(oldItemPosition);
        List<? extends T> newList = this.newList;
        Intrinsics.checkNotNull(newList);
        T newItem = newList.get(newItemPosition);
        return isSameItem(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        List<? extends T> oldList = this.oldList;
        Intrinsics.checkNotNull(oldList);
        T oldItem = oldList.get(oldItemPosition);
        List<? extends T> newList = this.newList;
        Intrinsics.checkNotNull(newList);
        T newItem = newList.get(newItemPosition);
        return isSameContent(oldItem, newItem);
    }

    /**
     * Always returns null, so changed items are rebound without a payload. The items it reads are
     * not used.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        List<? extends T> oldList = this.oldList;
        Intrinsics.checkNotNull(oldList);
        T oldItem = oldList.get(oldItemPosition);
        List<? extends T> newList = this.newList;
        Intrinsics.checkNotNull(newList);
        T newItem = newList.get(newItemPosition);
        return null;
    }
}
