package app.recycler.adapter;

/**
 * Indexed, read-only view of the items shown by an adapter.
 */
public interface Items<T> {
    /**
     * Positions run from 0 to size() - 1.
     */
    T get(int position);

    int size();
}
