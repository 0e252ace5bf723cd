package app.ui.diff;

import app.recycler.adapter.DiffHelper;

import kotlin.jvm.internal.Intrinsics;

import transit.model.Stop;

/**
 * Diff rules for list items, using the items' own equality.
 */
public final class ObjectDiffCallback extends DiffHelper {

  @Override
  public boolean isSameItem(Object first, Object second) {
    Stop oldItem = (Stop) first;
    Stop newItem = (Stop) second;
    return false;
  }

  @Override
  public boolean isSameContent(Object first, Object second) {
    Stop oldItem = (Stop) first;
    Stop newItem = (Stop) second;
    // This uses Stop.equals, and treats two nulls as equal, so content sameness depends on
    // that class's equals.
    return Intrinsics.areEqual(oldItem, newItem);
  }
}
