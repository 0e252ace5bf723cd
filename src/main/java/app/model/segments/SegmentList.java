package app.model.segments;

import app.recycler.adapter.CollectionObserver;
import app.recycler.adapter.ObservableChild;
import app.recycler.adapter.Items;

import transit.model.PathSegment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

/**
 * Exposes the elements of the current PathSegment as list items; with no segment the list is
 * empty.
 */
public final class SegmentList implements Items, ObservableChild {
   public final ReadWriteProperty segmentDelegate;
   public static final KProperty[] segmentProperties;
   public CollectionObserver parent;

   static {
      segmentProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(SegmentList.class, "segment", "getSegment()Ltransit/model/PathSegment;", 0))};
   }

   public SegmentList() {
      // Setting the segment goes through this delegate, which reports row changes to the parent
      // observer.
      this.segmentDelegate = (ReadWriteProperty)(new SegmentChangeObserver((PathSegment)null, (PathSegment)null, this));
   }

   @Override
   public Object get(int position) {
      PathSegment segment = (PathSegment)this.segmentDelegate.getValue(this, segmentProperties[0]);
      // get must only be called while a segment is set; size() returns 0 otherwise, so positions
      // never reach here then.
      Intrinsics.checkNotNull(segment);
      return segment.getElements()[position];
   }

   @Override
   public int size() {
      PathSegment segment = (PathSegment)this.segmentDelegate.getValue(this, segmentProperties[0]);
      return segment != null ? segment.getSize() : 0;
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
