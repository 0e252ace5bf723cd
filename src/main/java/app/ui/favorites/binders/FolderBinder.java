/*
 * Handles favorites rows whose favorite is a FolderFavorite. It inflates the folder row layout and
 * builds a FolderViewHolder that shows the folder's name in the theme's secondary text color. When
 * the name is null or empty, the holder shows the unnamed-folder string resource instead. Because
 * the base binder routes the title payload to onAfterBind, a title update refreshes just this
 * name.
 */
package app.ui.favorites.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.favorite.stop.FolderFavorite;
import app.favorites.data.FavoriteItem;
import app.recycler.adapter.ItemViewHolder;
import app.ui.listener.ItemListener;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.recycler.binders.favorites.BaseViewHolder;

import app.theme.ThemeUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FolderBinder extends FavoriteItemBinder {
   public FolderBinder(ItemListener listener) {
      super(listener);
      Intrinsics.checkNotNullParameter(listener, "listener");
   }

   @Override public boolean isForItem(Object item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The base check runs first, so the cast is reached only for FavoriteItem instances.
      return super.isForItem(item) && ((FavoriteItem)item).favorite instanceof FolderFavorite;
   }

   @Override public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Inflated with attachToRoot false; the RecyclerView attaches the row itself.
      View itemView = inflater.inflate(R.layout.favorite_row_folder, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "inflater.inflate(R.layou\u2026ow_folder, parent, false)");
      ItemListener listener = this.listener;
      return new FolderBinder.FolderViewHolder(itemView, this, listener);
   }

   public static final class FolderViewHolder extends BaseViewHolder {
      public FolderViewHolder(View itemView, FavoriteItemBinder<?> itemBinder, ItemListener listener) {
         super(itemView, itemBinder, listener);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         Intrinsics.checkNotNullParameter(itemBinder, "itemBinder");
         Intrinsics.checkNotNullParameter(listener, "listener");
         // Set once at creation, so every folder row bound to this holder keeps the secondary text
         // color.
         ThemeUtils.setTextColorAttribute(this.getNameView(), R.attr.textColorSecondary);
      }

      /**
       * The name is read from the favorite's properties on every call rather than cached.
       */
      @Override public void onAfterBind() {
         CharSequence name = this.getItem().favorite.getProperties().name;
         boolean isEmpty;
         if (name != null && name.length() != 0) {
            isEmpty = false;
         } else {
            isEmpty = true;
         }

         // isEmpty ^ true means "not empty": a name such as "Work" is shown, while null or ""
         // shows the fallback.
         if (isEmpty ^ true) {
            this.getNameView().setText(this.getItem().favorite.getProperties().name);
         } else {
            this.getNameView().setText(R.string.unnamed_folder);
         }

      }
   }
}
