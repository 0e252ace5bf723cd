/*
 * Base binder for favorites-list rows holding a FavoriteItem; concrete binders narrow isForItem
 * and create their own BaseViewHolder. A bind without payloads does a full bind. A bind with
 * payloads runs only the partial refreshes whose names appear, so several can run in one call.
 */
package app.ui.favorites.binders;

import hu.torsalor.menetrend.ui.common.recycler.binders.favorites.BaseViewHolder;

import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.listener.ItemListener;
import app.favorites.data.FavoriteItem;

import kotlin.jvm.internal.Intrinsics;

public abstract class FavoriteItemBinder<VH extends BaseViewHolder> extends ItemBinder {
   /**
    * Passed by subclasses to each view holder they create.
    */
   public final ItemListener listener;
   public boolean selectable;

   public FavoriteItemBinder(ItemListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
   }

   /**
    * Accepts any FavoriteItem; subclasses add a check on the favorite's type.
    */
   @Override public boolean isForItem(Object item) {
      Intrinsics.checkNotNullParameter(item, "item");
      return item instanceof FavoriteItem;
   }


   @Override public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
      BaseViewHolder viewHolder = (BaseViewHolder)holder;
      FavoriteItem favoriteItem = (FavoriteItem)item;
      Intrinsics.checkNotNullParameter(viewHolder, "holder");
      Intrinsics.checkNotNullParameter(favoriteItem, "item");
      Intrinsics.checkNotNullParameter(payloads, "payloads");
      // An empty payload list means a full rebind; unknown payload strings are ignored.
      if (payloads.isEmpty()) {
         viewHolder.bind(favoriteItem);
      }

      if (payloads.contains("PAYLOAD_UPDATE_COLOR")) {
         viewHolder.updateBackground();
      }

      // The title payload runs onAfterBind, while the details payload runs onBeforeBind.
      if (payloads.contains("PAYLOAD_UPDATE_TITLE")) {
         viewHolder.onAfterBind();
      }

      if (payloads.contains("PAYLOAD_UPDATE_DETAILS")) {
         viewHolder.onBeforeBind();
      }

      if (payloads.contains("PAYLOAD_UPDATE_EDIT_MODE")) {
         viewHolder.updateHandle();
      }

   }
}
