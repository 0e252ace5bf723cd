/*
 * Presents one value as a collection of size 1. get accepts only position 0, and notifyChanged
 * reports a change at position 0 with length 1 to the observer set through setObserver.
 */
package app.graph.node;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.Items;
import app.recycler.adapter.ObservableChild;

public final class LeafNode<T> implements Items<T>, ObservableChild {
   public T value;
   public CollectionObserver parent;

   public LeafNode(T value) {
      this.value = value;
   }

   public final void notifyChanged(Object payload) {
      // Read into a local so the null check and the call use the same observer; with no parent
      // set, the change is dropped.
      CollectionObserver observer = this.parent;
      if (observer != null) {
         observer.onItemRangeChanged(this, 0, 1, payload);
      }

   }

   @Override
   public void setObserver(CollectionObserver observer) {
      this.parent = observer;
   }

   @Override
   public T get(int position) {
      if (position != 0) {
         throw new IndexOutOfBoundsException("position: " + position + ", size: 1");
      } else {
         return this.value;
      }
   }

   @Override
   public CollectionObserver getParent() {
      return this.parent;
   }

   @Override
   public int size() {
      return 1;
   }
}
