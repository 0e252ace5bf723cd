package app.ui.diff;

import app.recycler.adapter.DiffHelper;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model.ServiceAlert;

/**
 * Diff rules for service alerts, based on the text their rows show (the title).
 */
public final class ValueDiffCallback extends DiffHelper<ServiceAlert> {

  @Override
  public boolean isSameItem(ServiceAlert first, ServiceAlert second) {
    ServiceAlert oldItem = (ServiceAlert) first;
    ServiceAlert newItem = (ServiceAlert) second;
    return false;
  }

  @Override
  public boolean isSameContent(ServiceAlert first, ServiceAlert second) {
    ServiceAlert oldItem = (ServiceAlert) first;
    ServiceAlert newItem = (ServiceAlert) second;
    // This equality check treats two null titles as equal and does not throw on null.
    return Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle());
  }
}
