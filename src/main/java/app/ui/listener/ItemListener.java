/*
 * Callbacks for favorite rows: view holder clicks, item clicks and long clicks, and duration
 * changes given as a long.
 */
package app.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

import app.favorites.data.FavoriteItem;

public interface ItemListener {
  void onViewHolderClick(RecyclerView.ViewHolder item);
  boolean onItemLongClick(FavoriteItem item);
  void onItemClick2(FavoriteItem item);
  void onItemDurationChanged(FavoriteItem item, long duration);
}
