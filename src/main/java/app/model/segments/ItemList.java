/*
 * Keeps a list of text items ordered by ascending type, with at most one item per type when filled
 * through putItem, and reports each change to an optional CollectionObserver. putItem either
 * rewrites an existing entry's text or inserts a new entry at its sorted place. removeItem drops
 * one entry by type, and clearItems empties the list. Insertions and clears are reported to the
 * observer before the backing list changes, and removals after.
 */
package app.model.segments;

import java.util.ArrayList;

import app.notice.TextItem;
import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.ObservableChild;
import app.recycler.adapter.Items;

import kotlin.jvm.internal.Intrinsics;

public final class ItemList implements Items, ObservableChild {
   public final ArrayList<TextItem> items;
   /**
    * Null until setObserver is called; every notification is skipped while it is null.
    */
   public CollectionObserver parent;

   public ItemList() {
      this.items = new ArrayList<>();
   }

   public final void clearItems() {
      // An empty list sends no notification at all.
      if (!this.items.isEmpty()) {
         CollectionObserver observer = this.parent;
         if (observer != null) {
            // Reported before clearing so the count is the size the observer still holds; three
            // items give a removal of range 0..3.
            observer.onItemRangeRemoved(this, 0, this.items.size());
         }

         this.items.clear();
      }

   }

   /**
    * Only the first item whose type matches is removed and its former index reported; with no
    * match nothing changes.
    */
   public final void removeItem(int type) {
      int size = this.items.size();

      for(int i = 0; i < size; ++i) {
         if (this.items.get(i).type == type) {
            this.items.remove(i);
            CollectionObserver observer = this.parent;
            if (observer != null) {
               observer.onItemRangeRemoved(this, i, 1);
            }
            break;
         }
      }

   }

   /**
    * Example with types [1, 3, 5]: putItem(3, m) rewrites index 1 and sends a change without
    * payload. putItem(4, m) finds 5 as the first larger type at index 2, giving [1, 3, 4, 5].
    * putItem(7, m) finds none, so index stays -1 and the item is appended at 3.
    */
   public final void putItem(int type, String message) {
      Intrinsics.checkNotNullParameter(message, "message");
      int size = this.items.size();

      for(int i = 0; i < size; ++i) {
         if (this.items.get(i).type == type) {
            this.items.get(i).text = message;
            CollectionObserver observer = this.parent;
            if (observer != null) {
               observer.onItemRangeChanged(this, i, 1, (Object)null);
            }

            return;
         }
      }

      int count = this.items.size();
      int index = -1;

      // Items stay sorted by type: insert before the first item with a larger type.
      for(int i = 0; i < count; ++i) {
         if (type < this.items.get(i).type) {
            index = i;
            break;
         }
      }

      if (index != -1) {
         CollectionObserver observer = this.parent;
         if (observer != null) {
            // The insert position is announced before the add, and it matches the index the new
            // item then occupies.
            observer.onItemRangeInserted(this, index, 1);
         }

         this.items.add(index, new TextItem(type, message));
      } else {
         CollectionObserver observer = this.parent;
         if (observer != null) {
            observer.onItemRangeInserted(this, this.items.size(), 1);
         }

         this.items.add(new TextItem(type, message));
      }

   }

   @Override
   public Object get(int position) {
      // An out-of-range position throws from ArrayList rather than returning null.
      Object item = this.items.get(position);
      Intrinsics.checkNotNullExpressionValue(item, "items[position]");
      return (TextItem)item;
   }

   @Override
   public int size() {
      return this.items.size();
   }

   @Override
   public void setObserver(CollectionObserver parent) {
      this.parent = parent;
   }

   @Override
   public CollectionObserver getParent() {
      return this.parent;
   }
}
