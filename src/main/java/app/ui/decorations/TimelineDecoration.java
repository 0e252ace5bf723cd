/*
 * Draws a vertical timeline over a RecyclerView, spanning the adapter positions reported by a
 * VisibleRangeProvider adapter. onDrawOver maps attached children into a lookup indexed by
 * position minus range start, finds the first and last rows on screen, and draws the line between
 * them in two stroke passes. Then it draws two progress markers placed by computeMarkerY. A round
 * cap goes at the top and a square cap at the bottom when the range's first or last row is on
 * screen. The lookup is cleared after each draw.
 */
package app.ui.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TimelineDecoration extends RecyclerView.ItemDecoration {
   /**
    * Pixels per dp, set in the constructor from the display metrics.
    */
   public float density = 1.0F;
   /**
    * Both marker positions are row offsets from the range start, fractions allowed; values below 0
    * or above the range size are not drawn.
    */
   public float lowerMarkerPosition;
   public Paint paint;
   public int primaryColor;
   public int secondaryColor;
   /**
    * Filled by the adapter with inclusive start and end adapter positions.
    */
   public int[] visibleRange;
   /**
    * Lookup from row offset to attached view; its length is always kept greater than the range
    * size.
    */
   public View[] visibleViews;
   public float upperMarkerPosition;

   public TimelineDecoration(Context context) {
      super();
      this.visibleRange = new int[2];
      // Default colors as packed ARGB ints; both fields are public and can be replaced before
      // drawing.
      this.primaryColor = -49088;
      this.secondaryColor = -1513240;
      // Unit 1 is dp, so this is the pixel size of one dp.
      this.density = TypedValue.applyDimension(1, 1.0F, context.getResources().getDisplayMetrics());
      this.paint = new Paint();
      this.paint.setAntiAlias(true);
   }

   @Override
   public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int childCount = parent.getChildCount();
      if (childCount == 0) {
         return;
      }
      RecyclerView.Adapter adapter = parent.getAdapter();
      if (!(adapter instanceof TimelineDecoration.VisibleRangeProvider)) {
         return;
      }
      ((TimelineDecoration.VisibleRangeProvider)adapter).fillVisibleRange(this.visibleRange);
      int rangeStart = this.visibleRange[0];
      int rangeEnd = this.visibleRange[1];
      // A negative start or a reversed range draws nothing.
      if (rangeStart >= 0 && rangeStart <= rangeEnd) {
         int rangeSize = rangeEnd - rangeStart + 1;
         // Requiring a strictly larger array keeps index rangeSize readable, which computeMarkerY
         // reaches for a marker at the range end. A new array has max(16, ceil(1.5 × size)) slots;
         // 20 rows give 30.
         if (this.visibleViews != null && this.visibleViews.length > rangeSize) {
            for(int i = 0; i < this.visibleViews.length; ++i) {
               this.visibleViews[i] = null;
            }
         } else {
            this.visibleViews = new View[Math.max(16, (int)Math.ceil((double)rangeSize * 1.5D))];
         }

         for(int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
            // Children outside the range, including those at position -1, are left out.
            if (position >= rangeStart && position <= rangeEnd) {
               this.visibleViews[position - rangeStart] = view;
            }
         }

         int firstVisible = -1;
         int lastVisible = -1;

         // firstVisible and lastVisible are offsets from rangeStart, not adapter positions.
         for(int i = 0; i < rangeSize; ++i) {
            if (this.visibleViews[i] != null) {
               if (firstVisible == -1) {
                  firstVisible = i;
               }

               lastVisible = i;
            }
         }

         // With no attached child in range, nothing is drawn.
         if (firstVisible >= 0 && lastVisible >= 0) {
            boolean topCapRequired;
            // A cap is drawn only when the range's first row, or its last row, is in the lookup;
            // otherwise the line runs to that row's edge.
            if (firstVisible > 0) {
               topCapRequired = false;
            } else {
               topCapRequired = true;
            }

            boolean bottomCapRequired;
            if (lastVisible < rangeSize - 1) {
               bottomCapRequired = false;
            } else {
               bottomCapRequired = true;
            }

            View viewStart = this.visibleViews[firstVisible];
            View viewEnd = this.visibleViews[lastVisible];
            float markerSize = this.density * 12.0F;
            int lineStart;
            // The line starts halfway into a cap area of min(row height, 24dp). At density 2, a
            // 100px row at y=300 gives 300 + 48/2 = 324.
            if (topCapRequired) {
               float height = viewStart.getHeight();
               float maxHeight = markerSize * 2.0F;
               float capHeight = height > maxHeight ? maxHeight : height;
               float top = viewStart.getTop();
               lineStart = (int)(capHeight / 2.0F + (viewStart.getTranslationY() + top));
            } else {
               float top = viewStart.getTop();
               lineStart = (int)(viewStart.getTranslationY() + top);
            }

            float lineBottom;
            // Mirrors the top: the line stops half a cap area above the last row's bottom.
            if (bottomCapRequired) {
               float height = viewEnd.getHeight();
               float maxHeight = markerSize * 2.0F;
               float capHeight = height > maxHeight ? maxHeight : height;
               float bottom = viewEnd.getBottom();
               lineBottom = viewEnd.getTranslationY() + bottom - capHeight / 2.0F;
            } else {
               float bottom = viewEnd.getBottom();
               lineBottom = viewEnd.getTranslationY() + bottom;
            }

            int lineEnd = (int)lineBottom;
            float density = this.density;
            // Example at density 3: x is about 130px, lineWidth = round(3.99) = 4, highlight = 12,
            // stroke = 2×4 + 12 = 20px.
            float lineX = density * 43.33F;
            float lineWidth = (float)Math.round(density * 1.33F);
            float lineHighlightSize = this.density * 4.0F;
            float strokeSize = 2.0F * lineWidth + lineHighlightSize;
            this.paint.setStyle(Paint.Style.STROKE);
            // Masking with 0xc0ffffff keeps the color bits and caps alpha, so an opaque primary
            // draws at alpha 192. The narrower secondary stroke drawn over it leaves a primary
            // border of lineWidth on each side.
            this.paint.setColor(this.primaryColor & 0xc0ffffff);
            this.paint.setStrokeWidth(strokeSize);
            float startY = (float)lineStart;
            float endY = (float)lineEnd;
            canvas.drawLine(lineX, startY, lineX, endY, this.paint);
            this.paint.setColor(this.secondaryColor);
            this.paint.setStrokeWidth(lineHighlightSize);
            canvas.drawLine(lineX, startY, lineX, endY, this.paint);
            float upperPosition = this.upperMarkerPosition;
            // The upper marker splits the line: the part above it uses primary with alpha capped
            // to 0x40 and the part below 0x10. It is clamped to lineEnd, and its dot appears only
            // when it lies on the line.
            if (upperPosition >= 0.0F && upperPosition <= (float)rangeSize) {
               int markerY = this.computeMarkerY(parent, this.visibleViews, firstVisible, lastVisible, upperPosition);
               if (markerY > lineEnd) {
                  markerY = lineEnd;
               }

               if (markerY > lineStart) {
                  this.paint.setColor(this.primaryColor & 0x40ffffff);
                  this.paint.setStrokeWidth(strokeSize);
                  canvas.drawLine(lineX, startY, lineX, (float)markerY, this.paint);
               }

               if (markerY < lineEnd) {
                  this.paint.setColor(this.primaryColor & 0x10ffffff);
                  this.paint.setStrokeWidth(strokeSize);
                  canvas.drawLine(lineX, (float)markerY, lineX, endY, this.paint);
               }

               if (markerY >= lineStart && markerY <= lineEnd) {
                  this.paint.setStyle(Paint.Style.FILL);
                  this.paint.setColor(this.primaryColor & 0x40ffffff);
                  float centerX = lineX + 0.25F;
                  float centerY = (float)markerY;
                  canvas.drawCircle(centerX, centerY, lineWidth * 3.0F, this.paint);
                  this.paint.setColor(this.secondaryColor);
                  canvas.drawCircle(centerX, centerY, lineWidth, this.paint);
               }
            }

            float lowerPosition = this.lowerMarkerPosition;
            // The lower marker is drawn after the upper one, so where they overlap its stronger
            // colors lie on top: alpha capped to 0x90 above it and a fully primary dot.
            if (lowerPosition >= 0.0F && lowerPosition <= (float)rangeSize) {
               int markerY = this.computeMarkerY(parent, this.visibleViews, firstVisible, lastVisible, lowerPosition);
               if (markerY > lineEnd) {
                  markerY = lineEnd;
               }

               if (markerY > lineStart) {
                  this.paint.setColor(this.primaryColor & 0x90ffffff);
                  this.paint.setStrokeWidth(strokeSize);
                  canvas.drawLine(lineX, startY, lineX, (float)markerY, this.paint);
               }

               if (markerY < lineEnd) {
                  this.paint.setColor(this.primaryColor & 0x10ffffff);
                  this.paint.setStrokeWidth(strokeSize);
                  canvas.drawLine(lineX, (float)markerY, lineX, endY, this.paint);
               }

               if (markerY >= lineStart && markerY <= lineEnd) {
                  this.paint.setStyle(Paint.Style.FILL);
                  this.paint.setColor(this.primaryColor);
                  float centerX = lineX + 0.25F;
                  float centerY = (float)markerY;
                  canvas.drawCircle(centerX, centerY, lineWidth * 3.0F, this.paint);
                  this.paint.setColor(this.secondaryColor);
                  canvas.drawCircle(centerX, centerY, lineWidth, this.paint);
               }
            }

            if (topCapRequired) {
               // Top cap: a primary disc of radius 8.66dp with a secondary ring inset by
               // lineWidth.
               float capRadius = this.density * 8.66F;
               this.paint.setStyle(Paint.Style.FILL);
               this.paint.setColor(this.primaryColor);
               canvas.drawCircle(lineX, startY, capRadius, this.paint);
               this.paint.setStyle(Paint.Style.STROKE);
               this.paint.setColor(this.secondaryColor);
               this.paint.setStrokeWidth(lineWidth);
               canvas.drawCircle(lineX, startY, capRadius - lineWidth, this.paint);
            }

            if (bottomCapRequired) {
               // Bottom cap: a primary square of half-side 7.33dp centered on the line end, with a
               // secondary outline inset by lineWidth.
               float capSize = this.density * 7.33F;
               float innerSize = capSize - lineWidth;
               this.paint.setStyle(Paint.Style.FILL);
               this.paint.setColor(this.primaryColor);
               canvas.drawRect(lineX - capSize, endY - capSize, lineX + capSize, endY + capSize, this.paint);
               this.paint.setStyle(Paint.Style.STROKE);
               this.paint.setColor(this.secondaryColor);
               this.paint.setStrokeWidth(lineWidth);
               canvas.drawRect(lineX - innerSize, endY - innerSize, lineX + innerSize, endY + innerSize, this.paint);
            }

            // Clearing leaves no view references in the array between frames.
            for(int i = 0; i < this.visibleViews.length; ++i) {
               this.visibleViews[i] = null;
            }
         }
      }
   }

   // Maps a fractional position to a y coordinate, extrapolating beyond the visible views.
   public final int computeMarkerY(RecyclerView parent, View[] viewLookup, int positionStart, int positionEnd, float position) {
      // Rounding picks the nearest row and leaves an offset of -0.5..0.5 of that row's height. For
      // 2.3, with row 2 at top 200 and height 100, the result is 250 + 30 = 280.
      int positionBegin = Math.round(position);
      float positionOffset = position - (float)Math.round(position);
      View view = viewLookup[positionBegin];
      float density = this.density;
      // Default, kept for a row inside the range that has no attached view.
      int markerY = (int)(-150.0F * density);
      if (view != null) {
         int top = view.getTop() + (int)view.getTranslationY();
         markerY = view.getHeight() / 2 + top + (int)((float)view.getHeight() * positionOffset);
      } else {
         int beforeStart = positionStart - 1;
         // A row one before the first on screen is placed one row height above it, using the first
         // row's height.
         if (positionBegin == beforeStart) {
            View startView = viewLookup[positionStart];
            int top = startView.getTop() + (int)startView.getTranslationY();
            markerY = startView.getHeight() / 2 + top + (int)((float)startView.getHeight() * positionOffset) - startView.getHeight();
         } else if (positionBegin < beforeStart) {
            markerY = (int)(density * -100.0F);
         } else {
            int afterEnd = positionEnd + 1;
            if (positionBegin == afterEnd) {
               View endView = viewLookup[positionEnd];
               int top = endView.getTop() + (int)endView.getTranslationY();
               int center = endView.getHeight() / 2 + top + (int)((float)endView.getHeight() * positionOffset);
               markerY = endView.getHeight() + center;
            } else if (positionBegin > afterEnd) {
               markerY = parent.getHeight() + (int)(this.density * 150.0F);
            }
         }
      }

      return markerY;
   }

   /**
    * Lets the adapter write the inclusive start and end adapter positions of the timeline into
    * range[0] and range[1].
    */
   public interface VisibleRangeProvider {
      void fillVisibleRange(int[] range);
   }
}
