/*
 * Gives diff rules for favorite rows. Two items count as the same only when they are the same
 * object. Their content counts as the same when both favorites' properties have equal ids.
 */
package app.ui.diff;

import app.favorites.data.FavoriteItem;
import app.recycler.adapter.DiffHelper;

public final class ItemDiffCallback extends DiffHelper<FavoriteItem> {

  @Override
  public boolean isSameItem(FavoriteItem first, FavoriteItem second) {
    FavoriteItem oldItem = (FavoriteItem) first;
    FavoriteItem newItem = (FavoriteItem) second;
    return oldItem == newItem;
  }

  @Override
  public boolean isSameContent(FavoriteItem first, FavoriteItem second) {
    FavoriteItem oldItem = (FavoriteItem) first;
    FavoriteItem newItem = (FavoriteItem) second;
    return oldItem.favorite.getProperties().id == newItem.favorite.getProperties().id;
  }
}
