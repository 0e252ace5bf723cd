/*
 * Handles favorites rows whose favorite is a SeparatorFavorite, inflating the separator row layout
 * and building a SeparatorViewHolder. The holder shows the favorite's name, or the unnamed-entry
 * string when the name is null or empty. It overrides updateBackground with an empty body, so the
 * color payload from the base binder changes nothing on separator rows.
 */
package app.ui.favorites.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.favorite.stop.SeparatorFavorite;
import app.favorites.data.FavoriteItem;
import app.recycler.adapter.ItemViewHolder;
import app.ui.listener.ItemListener;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.recycler.binders.favorites.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SeparatorBinder extends FavoriteItemBinder {
   public SeparatorBinder(ItemListener listener) {
      super(listener);
      Intrinsics.checkNotNullParameter(listener, "listener");
   }

   @Override public boolean isForItem(Object item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The base check runs first, so the cast is reached only for FavoriteItem instances.
      return super.isForItem(item) && ((FavoriteItem)item).favorite instanceof SeparatorFavorite;
   }

   @Override public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Inflated with attachToRoot false; the RecyclerView attaches the row itself.
      View itemView = inflater.inflate(R.layout.favorite_row_separator, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "inflater.inflate(R.layou\u2026separator, parent, false)");
      ItemListener listener = this.listener;
      return new SeparatorBinder.SeparatorViewHolder(itemView, this, listener);
   }

   public static final class SeparatorViewHolder extends BaseViewHolder {
      public SeparatorViewHolder(View itemView, FavoriteItemBinder<?> itemBinder, ItemListener listener) {
         super(itemView, itemBinder, listener);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         Intrinsics.checkNotNullParameter(itemBinder, "itemBinder");
         Intrinsics.checkNotNullParameter(listener, "listener");
      }

      /**
       * The name is read from the favorite's properties on every call, so a title payload shows
       * the current value.
       */
      @Override public void onAfterBind() {
         CharSequence name = this.getItem().favorite.getProperties().name;
         boolean isEmpty;
         if (name != null && name.length() != 0) {
            isEmpty = false;
         } else {
            isEmpty = true;
         }

         // isEmpty ^ true means "not empty": null or "" shows the unnamed-entry string.
         if (isEmpty ^ true) {
            this.getNameView().setText(this.getItem().favorite.getProperties().name);
         } else {
            this.getNameView().setText(R.string.unnamed_entry);
         }

      }

      /**
       * Left empty, so a color payload or any call to updateBackground has no effect on this
       * holder.
       */
      @Override public void updateBackground() {
      }
   }
}
