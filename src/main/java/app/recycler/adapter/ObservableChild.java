/*
 * Lets a collection store and return its single observer.
 */
package app.recycler.adapter;

public interface ObservableChild {
    CollectionObserver getParent();

    void setObserver(CollectionObserver observer);
}
