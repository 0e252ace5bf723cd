/*
 * Keeps a set of selected items in insertion order and calls the listener after each change.
 * Between suppressUpdates and the matching endSuppress, changes only set pendingUpdate, and the
 * outermost endSuppress then sends one notification. maxSize matters only when it is 1, where
 * select replaces the current item; any other value adds without a limit.
 */
package app.state;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SelectionTracker<T> {
   public final SelectionTracker.ChangeListener listener;
   public int maxSize;
   public final Set<T> items;
   public int suppressCount;
   public boolean pendingUpdate;

   /**
    * This constructor keeps the given listener, which dispatchUpdate notifies.
    */
   public SelectionTracker(SelectionTracker.ChangeListener listener, int maxSize) {
      // the listener argument is kept
      this.listener = listener;
      this.maxSize = maxSize;
      this.items = new LinkedHashSet<>();
   }

   public SelectionTracker(SelectionTracker.ChangeListener listener, int maxSize, int defaultsMask) {
      // bit 2 of the mask replaces maxSize with the default of 2
      int resolvedMaxSize = (defaultsMask & 2) != 0 ? 2 : maxSize;
      this.listener = listener;
      this.maxSize = resolvedMaxSize;
      this.items = new LinkedHashSet<>();
   }

   public final void clear() {
      // Skipping an empty set avoids a notification when nothing changes.
      if (!this.items.isEmpty()) {
         this.items.clear();
         this.dispatchUpdate();
      }

   }

   public final void dispatchUpdate() {
      boolean suppressed;
      // Any open suppressUpdates call defers the notification instead of sending it.
      if (this.suppressCount > 0) {
         suppressed = true;
      } else {
         suppressed = false;
      }

      if (suppressed) {
         this.pendingUpdate = true;
      } else {
         SelectionTracker.ChangeListener listener = this.listener;
         if (listener != null) {
            listener.onChanged();
         }
      }

   }

   public final void toggle(T item) {
      if (this.items.contains(item)) {
         this.items.remove(item);
         this.dispatchUpdate();
      } else {
         // Adding goes through select, so a tracker with maxSize 1 swaps its item instead of
         // holding two.
         this.select(item);
      }

   }

   public final boolean endSuppress() {
      int count = this.suppressCount;
      boolean result;
      // Returns true once no suppression remains, including a call with none open, where the count
      // stays 0. For example, two suppressUpdates calls need two endSuppress calls, and the first
      // returns false.
      if (count <= 0) {
         result = true;
      } else {
         --count;
         this.suppressCount = count;
         if (count == 0) {
            if (this.pendingUpdate) {
               this.dispatchUpdate();
            }

            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }

   public final int getCount() {
      return this.items.size();
   }

   public final boolean isSelected(T item) {
      return this.items.contains(item);
   }

   public final void select(T item) {
      if (this.maxSize == 1 && this.getCount() > 0) {
         this.items.clear();
      }

      this.items.add(item);
      // Notifies even when the item was already present; the LinkedHashSet keeps its original
      // position.
      this.dispatchUpdate();
   }

   public final void suppressUpdates() {
      int count = this.suppressCount;
      // Throws instead of letting the counter wrap to a negative value.
      if (count == Integer.MAX_VALUE) {
         throw new RuntimeException("Reached maximum call count in suppressUpdates.");
      } else {
         this.suppressCount = count + 1;
      }
   }

   public interface ChangeListener {
      void onChanged();
   }
}
