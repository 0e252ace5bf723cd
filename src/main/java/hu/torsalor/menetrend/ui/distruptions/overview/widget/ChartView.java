/*
 * Draws a horizontal bar made of coloured rectangles, one per segment. Each rectangle is as wide
 * as its segment's share of the total length and is coloured by that segment's service status. The
 * segment list is held in a delegate property; setSegments and getSegments go through it, using
 * the property reference built in the static block. onDraw first sums the lengths, then lays the
 * rectangles out left to right from x = 0.
 */
package hu.torsalor.menetrend.ui.distruptions.overview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.distruptions.overview.binding.ChartInvalidatingProperty;

import kotlin.math.MathKt;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class ChartView extends View {
   public static final KProperty[] segmentsProperties;
   public final Paint fillPaint;
   public final ReadWriteProperty segmentsDelegate = new ChartInvalidatingProperty(null, null, this);

   // Property reference passed to the segments delegate.
   static {
      KProperty[] properties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ChartView.class, "segments", "getSegments()Ljava/util/List;", 0))};
      segmentsProperties = properties;
   }

   public ChartView(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
      Paint paint = new Paint(1);
      paint.setStyle(Paint.Style.FILL);
      this.fillPaint = paint;
      // Views may skip onDraw when they have nothing else to draw; clearing this flag makes onDraw
      // run.
      this.setWillNotDraw(false);
   }

   public final List<RouteVariantExcerpt.Segment> getSegments() {
      return (List)this.segmentsDelegate.getValue(this, segmentsProperties[0]);
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      List<RouteVariantExcerpt.Segment> segments = this.getSegments();
      // A null list draws nothing.
      if (segments != null) {
         int total = 0;

         for(Iterator<RouteVariantExcerpt.Segment> iterator = segments.iterator(); iterator.hasNext(); total += iterator.next().length) {
            ;
         }

         // Stopping here keeps the width share below from dividing by a zero total; an empty list
         // also stops here.
         if (total == 0) {
            return;
         }

         int width = this.getWidth();
         int height = this.getHeight();
         float left = 0.0F;
         Iterator<RouteVariantExcerpt.Segment> segmentIterator = segments.iterator();

         // Each segment takes a share of the width proportional to its length.
         while(segmentIterator.hasNext()) {
            RouteVariantExcerpt.Segment segment = segmentIterator.next();
            // For example, width 300 with lengths 1 and 2 gives a total of 3, so the widths are
            // round(100.0) = 100 and round(200.0) = 200, and the rectangles span 0–100 and
            // 100–300.
            int segmentWidth = MathKt.roundToInt((double)width * ((double)segment.length / (double)total));
            Paint paint = this.fillPaint;
            ServiceStatus status = segment.serviceStatus;
            paint.setColor(status.color.argb);
            float right = left + (float)segmentWidth;
            canvas.drawRect(left, 0.0F, right, (float)height, this.fillPaint);
            // The next rectangle starts exactly where this one ended.
            left = right;
         }
      }

   }

   public final void setSegments(List<RouteVariantExcerpt.Segment> segments) {
      this.segmentsDelegate.setValue(this, segmentsProperties[0], segments);
   }
}
