package app.ui.diff;

import app.recycler.adapter.DiffHelper;

import kotlin.jvm.internal.Intrinsics;

import schedule.data.ListItem;

/**
 * Diff rules for list items, using the items' own equality.
 */
public final class ObjectDiffCallback extends DiffHelper {

  @Override
  public boolean isSameItem(Object first, Object second) {
    ListItem oldItem = (ListItem) first;
    ListItem newItem = (ListItem) second;
    return false;
  }

  @Override
  public boolean isSameContent(Object first, Object second) {
    ListItem oldItem = (ListItem) first;
    ListItem newItem = (ListItem) second;
    // This uses ListItem.equals, and treats two nulls as equal, so content sameness depends on
    // that class's equals.
    return Intrinsics.areEqual(oldItem, newItem);
  }
}
