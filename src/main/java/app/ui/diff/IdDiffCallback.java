package app.ui.diff;

import app.recycler.adapter.DiffHelper;

import transit.model.Departure;

/**
 * Diff rules for departures, comparing their sort keys (one trip at one stop).
 */
public final class IdDiffCallback extends DiffHelper<Departure> {

  @Override
  public boolean isSameItem(Departure first, Departure second) {
    Departure oldItem = (Departure) first;
    Departure newItem = (Departure) second;
    return false;
  }

  @Override
  public boolean isSameContent(Departure first, Departure second) {
    Departure oldItem = (Departure) first;
    Departure newItem = (Departure) second;
    // The == operator compares primitive ids by value, but boxed or object ids by reference.
    return oldItem.getSortKey() == newItem.getSortKey();
  }
}
