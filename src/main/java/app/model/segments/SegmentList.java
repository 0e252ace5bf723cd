/*
 * Publishes the stops of one PathElement as list rows, with size and get reading the segment held
 * in a Kotlin property delegate. Assigning through setSegment passes through
 * SegmentChangeObserver, which reads this object's parent field to report the row differences, so
 * an observer must be set before a change for it to be told.
 */
package app.model.segments;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.ObservableChild;
import app.recycler.adapter.Items;

import transit.model.PathElement;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

/**
 * Exposes the stops of the current PathElement as list items; with no segment the list is
 * empty.
 */
public final class SegmentList implements Items, ObservableChild {
   public final ReadWriteProperty segmentDelegate;
   /**
    * Single property descriptor for segment, passed to the delegate on every read and write.
    */
   public static final KProperty[] segmentProperties;
   public CollectionObserver parent;

   static {
      segmentProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(SegmentList.class, "segment", "getSegment()Ltransit/model/PathElement;", 0))};
   }

   public SegmentList() {
      // The delegate receives this list so it can reach parent when the segment changes.
      this.segmentDelegate = (ReadWriteProperty)(new SegmentChangeObserver((PathElement)null, (PathElement)null, this));
   }

   public final PathElement getSegment() {
      return (PathElement)this.segmentDelegate.getValue(this, segmentProperties[0]);
   }

   public final void setSegment(PathElement segment) {
      this.segmentDelegate.setValue(this, segmentProperties[0], segment);
   }

   /**
    * Requires a segment to be set; with none, the null check throws instead of returning a row.
    * Position indexes the stops array directly.
    */
   @Override
   public Object get(int position) {
      PathElement segment = (PathElement)this.segmentDelegate.getValue(this, segmentProperties[0]);
      Intrinsics.checkNotNull(segment);
      return segment.getStops()[position];
   }

   @Override
   public int size() {
      PathElement segment = (PathElement)this.segmentDelegate.getValue(this, segmentProperties[0]);
      return segment != null ? segment.getStopCount() : 0;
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
