/*
 * Receives range events from an Items source. The positions are in the coordinates of the
 * collection passed as child.
 */
package app.recycler.adapter;

public interface CollectionObserver {
    void onItemRangeInserted(Items<?> child, int positionStart, int itemCount);
    void onItemRangeChanged(Items<?> child, int positionStart, int itemCount, Object payload);
    void onItemRangeMoved(Items<?> child, int fromPosition, int toPosition, int itemCount);
    void onItemRangeRemoved(Items<?> child, int positionStart, int itemCount);
}
