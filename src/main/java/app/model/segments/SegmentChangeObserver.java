/*
 * Acts as the property delegate behind SegmentList's segment. After each assignment it compares
 * the stop counts of the old and new PathElement and turns the difference into row notifications
 * on the list's observer. A null segment counts as zero stops. Rows past the shorter count are
 * reported as removed or inserted, and the shared prefix is reported as changed, since rows at the
 * same index may now show different stops.
 */
package app.model.segments;

import app.recycler.adapter.CollectionObserver;

import transit.model.PathElement;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ObservableProperty;

import kotlin.reflect.KProperty;

public final class SegmentChangeObserver extends ObservableProperty {
   public final SegmentList segmentList;

   /**
    * Both leading arguments are ignored; the delegate always starts with a null value.
    */
   public SegmentChangeObserver(Object initialValue, Object ignored, SegmentList segmentList) {
      super((Object)null);
      this.segmentList = segmentList;
   }

   // Notifies the parent observer about removed, changed and inserted rows after the segment changes.
   @Override
   public void afterChange(KProperty property, Object oldValue, Object newValue) {
      Intrinsics.checkNotNullParameter(property, "property");
      PathElement newSegment = (PathElement)newValue;
      PathElement oldSegment = (PathElement)oldValue;
      // Without an observer nothing is computed or sent.
      if (this.segmentList.parent != null) {
         int oldCount;
         if (oldSegment != null) {
            oldCount = oldSegment.getStopCount();
         } else {
            oldCount = 0;
         }

         int newCount;
         if (newSegment != null) {
            newCount = newSegment.getStopCount();
         } else {
            newCount = 0;
         }

         // Example: old 5 stops and new 3 give a removal at 3 of 2 rows, then a change of rows
         // 0..3. Old 2 and new 4 give a change of rows 0..2, then an insertion at 2 of 2 rows.
         int commonCount = Math.min(oldCount, newCount);
         if (newCount < oldCount) {
            CollectionObserver observer = this.segmentList.parent;
            if (observer != null) {
               observer.onItemRangeRemoved(this.segmentList, newCount, oldCount - newCount);
            }
         }

         if (commonCount > 0) {
            CollectionObserver observer = this.segmentList.parent;
            if (observer != null) {
               observer.onItemRangeChanged(this.segmentList, 0, commonCount, (Object)null);
            }
         }

         if (newCount > oldCount) {
            CollectionObserver observer = this.segmentList.parent;
            if (observer != null) {
               observer.onItemRangeInserted(this.segmentList, oldCount, newCount - oldCount);
            }
         }
      }

   }
}
