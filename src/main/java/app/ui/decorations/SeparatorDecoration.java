/*
 * Paints grouped backgrounds behind RecyclerView rows that the adapter marks through
 * PositionFilter. onDraw walks the attached children in layout order and draws the background
 * drawable on each marked row. It draws the top drawable on a marked row that follows an unmarked
 * one, and the bottom drawable over the last marked row once an unmarked row ends the run.
 * Drawables come from the constructor arguments or from three theme attributes.
 */
package app.ui.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hu.torsalor.menetrend.debrecen.R;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {
   public Drawable backgroundDrawable;
   public Drawable bottomDrawable;
   /**
    * Bounds of the latest marked row in the current pass; used as the bottom drawable's bounds.
    */
   public Rect groupBounds;
   /**
    * Reused for each child to hold its decorated bounds, so drawing allocates no rectangles.
    */
   public Rect itemBounds;
   public Drawable topDrawable;

   /**
    * This constructor sets the top, background and bottom drawables; any that are null are skipped
    * when drawing.
    */
   public SeparatorDecoration(Drawable top, Drawable background, Drawable bottom) {
      this.topDrawable = top;
      this.backgroundDrawable = background;
      this.bottomDrawable = bottom;
      this.groupBounds = new Rect();
      this.itemBounds = new Rect();
   }

   public SeparatorDecoration(Context context) {
      // The order here fixes the getDrawable indices 0, 1 and 2 below.
      int[] stylables = new int[]{R.attr.separatorTopDrawable, R.attr.separatorBackgroundDrawable, R.attr.separatorBottomDrawable};
      TypedArray typedArray = context.obtainStyledAttributes(stylables);
      this.topDrawable = typedArray.getDrawable(0);
      this.backgroundDrawable = typedArray.getDrawable(1);
      this.bottomDrawable = typedArray.getDrawable(2);
      // The TypedArray is released once the three drawables are read.
      typedArray.recycle();
      this.groupBounds = new Rect();
      this.itemBounds = new Rect();
   }

   @Override
   public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
      int itemCount = recyclerView.getChildCount();
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      this.groupBounds.setEmpty();
      // Alpha of the latest marked row, applied to the bottom drawable so it fades with that row.
      int alpha = 255;
      // Starts open, so a marked first child gets no top drawable. An unmarked first child finds
      // groupBounds empty and draws no bottom drawable.
      boolean groupOpen = true;

      for(int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
         View view = recyclerView.getChildAt(itemIndex);
         // A position of -1 counts as unmarked, as does every row when the adapter does not
         // implement PositionFilter.
         int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
         boolean separatorHere = position != -1 && adapter instanceof SeparatorDecoration.PositionFilter && ((SeparatorDecoration.PositionFilter)adapter).isSeparatorAt(position);
         recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(view, this.itemBounds);
         // Translation is added so the drawables follow rows while they animate.
         this.itemBounds.offset((int)view.getTranslationX(), (int)view.getTranslationY());
         // View alpha 0..1 scaled to 0..255; 0.5 gives 128.
         int viewAlpha = Math.round(view.getAlpha() * 255.0F);
         if (separatorHere) {
            if (this.backgroundDrawable != null) {
               this.backgroundDrawable.setBounds(this.itemBounds);
               this.backgroundDrawable.setAlpha(viewAlpha);
               this.backgroundDrawable.draw(canvas);
            }

            this.groupBounds.set(this.itemBounds);
            if (!groupOpen) {
               if (this.topDrawable != null) {
                  this.topDrawable.setBounds(this.itemBounds);
                  this.topDrawable.setAlpha(viewAlpha);
                  this.topDrawable.draw(canvas);
               }

               groupOpen = true;
            }

            alpha = viewAlpha;
         } else if (groupOpen) {
            if (!this.groupBounds.isEmpty() && this.bottomDrawable != null) {
               this.bottomDrawable.setBounds(this.groupBounds);
               this.bottomDrawable.setAlpha(alpha);
               this.bottomDrawable.draw(canvas);
            }

            groupOpen = false;
         }
      }

   }

   /**
    * Implemented by the adapter to say which adapter positions are marked.
    */
   public interface PositionFilter {
      boolean isSeparatorAt(int position);
   }
}
