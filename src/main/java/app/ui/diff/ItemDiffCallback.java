package app.ui.diff;

import app.favorites.data.FavoriteItem;
import app.recycler.adapter.DiffHelper;

/**
 * Diff rules for favourite items: same item means the same object instance, and same content means
 * matching favourite ids.
 */
public final class ItemDiffCallback extends DiffHelper {

  @Override
  public boolean isSameItem(Object first, Object second) {
    FavoriteItem oldItem = (FavoriteItem) first;
    FavoriteItem newItem = (FavoriteItem) second;
    // Reference identity, so an equal but newly built item counts as a different item.
    return oldItem == newItem;
  }

  @Override
  public boolean isSameContent(Object first, Object second) {
    FavoriteItem oldItem = (FavoriteItem) first;
    FavoriteItem newItem = (FavoriteItem) second;
    // Only the favourite ids are compared; other fields may change without a content update.
    return oldItem.favorite.getId().id == newItem.favorite.getId().id;
  }
}
