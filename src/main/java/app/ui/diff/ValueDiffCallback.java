package app.ui.diff;

import app.recycler.adapter.DiffHelper;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model.ServiceAlert;

/**
 * Diff rules for service alerts, based on their content.
 */
public final class ValueDiffCallback extends DiffHelper {

  @Override
  public boolean isSameItem(Object first, Object second) {
    ServiceAlert oldItem = (ServiceAlert) first;
    ServiceAlert newItem = (ServiceAlert) second;
    return false;
  }

  @Override
  public boolean isSameContent(Object first, Object second) {
    ServiceAlert oldItem = (ServiceAlert) first;
    ServiceAlert newItem = (ServiceAlert) second;
    // This equality check treats two null contents as equal and does not throw on null.
    return Intrinsics.areEqual(oldItem.getContent(), newItem.getContent());
  }
}
