/*
 * Draws a day's departures as a grid of two-digit minute labels grouped into hour rows, and turns
 * taps and accessibility clicks into navigation. Each HourBlock maps one hour to a contiguous
 * slice of the departures array through firstIndex and count. onMeasure sets the column count and
 * each non-empty block's top, and onDraw, findItemAt and the accessibility helper all reuse them,
 * so hit-testing depends on a layout pass having run. Touch and accessibility clicks both end in
 * handleDepartureClick, which either asks the route screen to reload with tomorrow's full list or
 * opens a trip detail screen.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import app.analytics.AnalyticsManager;

import app.main.listeners.Screen;

import transit.model.Departure;
import app.transit.id.RouteId;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStopTime;
import transit.model.PathInfo;

/**
 * Custom view that draws departures itself and publishes each one to accessibility services as a
 * virtual view whose id is its index in departures.
 */
public class ScheduleView extends View {

    public interface OnDepartureClickListener {
    }

    /**
     * Display density, taken from the display metrics in the constructor; every pixel size below
     * is a dp value multiplied by it.
     */
    public float density = 1;
    public float textSize = 14;
    /**
     * Ratio of the themed text size to the default 14sp size, so the grid cells grow with the
     * font; at density 2 and a themed 42px text, scale is 42 / 28 = 1.5.
     */
    public float scale = 1;

    public Departure[] departures = new Departure[0];
    /**
     * One block per hour of the day, indexed 0 to 23 by hour; empty blocks (count 0) are skipped
     * when measuring, drawing and hit-testing.
     */
    public HourBlock[] hours = new HourBlock[24];
    public Selection selection;
    public Departure currentDeparture;
    /**
     * Number of cells per row, derived in onMeasure and clamped to at least 1; findItemAt and the
     * accessibility bounds divide by it.
     */
    public int columns = 1;
    public int headerWidth;
    public int hourWidth;
    public int itemWidth;
    public int rowHeight;
    public int gap;
    public int rowGap;
    public Paint fillPaint;
    public TextPaint hourPaint;
    public TextPaint textPaint;
    public Path arrowPath;

    public int hourBackgroundColor = 0x40999999;
    public int selectionBackgroundColor = 0x409999FF;
    public int hourTextColor = 0xFF000000;
    public int defaultTextColor = 0xFF000000;
    public int realTimeTextColor = 0xFF000000;
    /**
     * Scratch rectangle reused for the rounded backgrounds drawn for each cell in onDraw.
     */
    public RectF tmpRect = new RectF();

    public ScheduleAccessibilityHelper accessibilityHelper;

    public boolean highlightEnabled = true;
    public long currentTime;

    public OnDepartureClickListener onDepartureClickListener;
    /**
     * Sentinel departure compared by identity: it is drawn as "..." and a click on it loads
     * tomorrow's full list instead of opening a trip.
     */
    public Departure showAllTomorrowDeparture;
    public Map<RouteId, Integer> colorMap;
    public boolean haveMultipleGroups;
    public boolean hasSuffixes;
    public Map<RouteId, String> suffixes;

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The default text size is 14dp in pixels, never below 1, so the scale division below
        // cannot divide by zero; at density 2 it is 28.
        final int defaultTextSize = Math.max(1, Math.round(14 * (density = context.getResources().getDisplayMetrics().density)));
        final TypedArray textSizeAttr = context.obtainStyledAttributes(new int[] {R.attr.textsize_14sp});
        textSize = textSizeAttr.getDimensionPixelSize(0, defaultTextSize);
        textSizeAttr.recycle();
        scale = textSize / defaultTextSize;
        headerWidth = 0;
        hourWidth = (int)(33 * scale * density);
        // At this point hasSuffixes still holds its default, and onMeasure recomputes the width
        // whenever suffixes change.
        itemWidth = (int)((hasSuffixes ? 37 : 30) * scale * density);
        rowHeight = (int)(31 * scale * density);
        gap = (int)(1 * density);
        rowGap = gap;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        hourPaint = new TextPaint();
        hourPaint.setAntiAlias(true);
        hourPaint.setColor(0xFF000000);
        hourPaint.setTextSize(textSize);
        hourPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        hourPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Builds a downward triangle 12 scaled dp wide and 6 tall with its top edge centred on the
        // origin; drawAmPmLabel translates it under each label.
        arrowPath = new Path();
        arrowPath.moveTo(-6 * scale * density, 0);
        arrowPath.lineTo(6 * scale * density, 0);
        arrowPath.lineTo(0, 6 * scale * density);
        arrowPath.lineTo(-6 * scale * density, 0);

        accessibilityHelper = new ScheduleAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // Each block starts with count 0 and top 0, so nothing is drawn or hit until the blocks
        // are filled with ranges of departures.
        for (int index = 0; index < hours.length; index++) {
            hours[index] = new HourBlock(index);
        }
    }

    /**
     * Routes a click on a cell (from touch or from accessibility) either to the show-all-tomorrow
     * reload or to the trip detail screen; does nothing if no listener is set.
     */
    public final void handleDepartureClick(Departure departure) {
        if (onDepartureClickListener == null) {
            return;
        }
        // The listener is always the route screen, which handles the click here.
        RouteFragment fragment = (RouteFragment) onDepartureClickListener;
        // Identity check against the sentinel: the route screen is flagged and its loader reloaded
        // rather than a trip being opened.
        if (departure == showAllTomorrowDeparture) {
            AnalyticsManager.instance.logButtonAction("show_all_tomorrow");
            fragment.showAllTomorrow = true;
            fragment.scheduleLoader.reload();
        } else {
            if (departure == null) {
                throw new IllegalStateException("onDepartureClick: departure should not be null");
            }
            AnalyticsManager.instance.logButtonAction("route_departure");
            Screen.TripDetail args;
            if (departure instanceof NativeStopTime) {
                Database database = App.getInstance().database;
                // The engine numbers a stop time's sequence as trip index * 1000 + 2 * its position
                // in the trip.
                long tripIndex = departure.getSequence() / 1000;
                PathInfo path = database.getPathForTripImpl(database.handle, tripIndex);
                // With the engine's numbering, a sequence of 42006 gives trip index 42 and stop
                // position 6 / 2 = 3 within that trip's path.
                args = Screen.TripDetail.Companion.ofPathInfo(departure.getTrip(), departure.getRouteLine().getRoute().getNativeId(),
                        (int) (((NativeStopTime) departure).getSequence() % 1000 / 2), path, departure.getStop().getNativeId());
            } else {
                // Departures without a trip id cannot be opened, so the user gets a short toast
                // and no navigation happens.
                if (departure.getTripId() == null) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.realtime_data_not_touchable), Toast.LENGTH_SHORT).show();
                    return;
                }
                args = Screen.TripDetail.Companion.ofTripWithStop(departure.getTrip(), departure.getRouteLine().getRoute().getNativeId(),
                        departure.getStop().getNativeId());
            }
            MainActivity.openScreen(fragment.requireContext(), args, null, false);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The AM/PM header column is only painted when headerWidth is positive; otherwise the hour
        // column starts at x = 0.
        final boolean hasHeader = headerWidth > 0;
        if (hasHeader) {
            fillPaint.setColor(hourBackgroundColor);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, headerWidth - gap, height, fillPaint);
        }

        boolean amPmDrawn = false;
        boolean pmDrawn = false;
        int y = 0;
        for (HourBlock hourBlock : hours) {
            if (hourBlock.count == 0) {
                continue;
            }
            final int hour = hourBlock.hour;
            if (hasHeader) {
                // One label marks the first non-empty hour before noon and one the first non-empty
                // hour from noon on, each drawn at that hour's first row.
                if (hour < 12 && !amPmDrawn) {
                    amPmDrawn = true;
                    drawAmPmLabel(canvas, 0, y, "AM");
                } else if (hour >= 12 && !pmDrawn) {
                    pmDrawn = true;
                    drawAmPmLabel(canvas, 0, y, "PM");
                }
            }

            fillPaint.setColor(hourBackgroundColor);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(headerWidth, y, headerWidth + hourWidth, y + rowHeight, fillPaint);

            hourPaint.setColor(hourTextColor);
            // Subtracting half of descent + ascent (ascent is negative) centres the glyphs
            // vertically in the row.
            canvas.drawText(Integer.toString(hour), headerWidth + hourWidth / 2, (int)(rowHeight / 2 - (hourPaint.descent() + hourPaint.ascent()) / 2) + y, hourPaint);

            int x = headerWidth + hourWidth + gap;
            // Cells are laid out left to right and wrap to a new row when the next cell would pass
            // the right edge; at width 400, header 0, hourWidth 66, gap 2 and itemWidth 60, x runs
            // 68, 128, 188, 248, 308, and 368 > 340 wraps, giving the same 5 columns onMeasure
            // computed.
            for (int depIndex = hourBlock.firstIndex; depIndex < hourBlock.firstIndex + hourBlock.count; depIndex++) {
                Departure departure = departures[depIndex];
                if (x > width - itemWidth) {
                    x = headerWidth + hourWidth + gap;
                    y += rowHeight + rowGap;
                }
                // The selection's bounds come from findItemAt, so the highlight is drawn at the
                // position computed from the layout fields.
                if (selection != null && selection.departure == departure) {
                    fillPaint.setColor(selectionBackgroundColor);
                    fillPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(selection.bounds, 3 * density, 3 * density, fillPaint);
                }
                if (departure == showAllTomorrowDeparture) {
                    textPaint.setColor(defaultTextColor);
                    textPaint.setUnderlineText(false);
                    canvas.drawText("...", x + itemWidth / 2, (int)(rowHeight / 2 - (hourPaint.descent() + hourPaint.ascent()) / 2) + y, textPaint);
                } else {
                    // With several route groups the text colour carries the route colour, so
                    // real-time departures are marked with a background tinted by the real-time
                    // colour instead; the mask caps its alpha at 0x33.
                    if (haveMultipleGroups && departure.isRealtime()) {
                        fillPaint.setColor(realTimeTextColor & 0x33ffffff);
                        fillPaint.setStyle(Paint.Style.FILL);
                        tmpRect.set(x + 2 * density, y + 2 * density, x + itemWidth - 2 * density, y + rowHeight - 3 * density);
                        canvas.drawRoundRect(tmpRect, 3 * density, 3 * density, fillPaint);
                    }

                    boolean isActive = false;
                    if (highlightEnabled && departure == currentDeparture) {
                        isActive = true;
                        fillPaint.setStyle(Paint.Style.STROKE);
                        // Forcing alpha to 0xFF and subtracting 0x40000000 gives the outline an
                        // alpha of 0xBF in the text colour.
                        fillPaint.setColor((0xFF000000 | defaultTextColor) - 0x40000000);
                        fillPaint.setStrokeWidth(1 * density);
                        tmpRect.set(x + 2 * density, y + 2 * density, x + itemWidth - 2 * density, y + rowHeight - 3 * density);
                        canvas.drawRoundRect(tmpRect, 3 * density, 3 * density, fillPaint);
                        fillPaint.setStyle(Paint.Style.FILL);
                    }
                    textPaint.setFakeBoldText(isActive);
                    int textColor = defaultTextColor;
                    // Only with a single group does a real-time departure take the real-time
                    // colour; otherwise the route's colour from colorMap is used when it has one.
                    if (!haveMultipleGroups && departure.isRealtime()) {
                        textColor = realTimeTextColor;
                    } else if (colorMap != null) {
                        Integer routeColor = colorMap.get(departure.getRouteLine().getRoute().getRouteId());
                        if (routeColor != null) {
                            textColor = routeColor;
                        }
                    }
                    if (departure.getTimestamp() < currentTime || departure.getTrip() == null) {
                        // Dims departures already past the current time or with no trip: alpha
                        // 0xFF plus 0x60 wraps in int arithmetic to 0x5F, leaving the colour at
                        // about 37% opacity.
                        textColor = (0xFF000000 | textColor) + 0x60000000;
                    }
                    textPaint.setColor(textColor);

                    boolean wheelchairAccessible = false; // the model has no per-trip accessibility
                    long time = departure.getTimestamp();
                    // Timestamps are in seconds (describeItem multiplies by 1000); 3725 s is 62
                    // minutes, and 62 % 60 gives the label "02".
                    int minutes = (int)(time / 60) % 60;
                    String text = "" + (char)(minutes / 10 + '0') + (char)(minutes % 10 + '0');
                    textPaint.setUnderlineText(false); // the model has no trip notes
                    float yOffset = (textPaint.descent() + textPaint.ascent()) / 2;
                    int centerX = x + itemWidth / 2;
                    int centerY = (int)(rowHeight / 2 - yOffset) + y;
                    // Despite its name this is the left x of the text, so the label can be drawn
                    // left-aligned and shifted when a suffix needs room.
                    int textWidth = Math.round(centerX - textPaint.measureText(text) / 2);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // With suffixes the minutes move 4 scaled dp left to leave space for the
                    // smaller suffix drawn near the cell's right edge.
                    if (hasSuffixes) {
                        textWidth -= (int)(4 * scale * density);
                    }
                    canvas.drawText(text, textWidth, centerY, textPaint);
                    // Restores centred alignment, which the "..." cell and the suffix text rely
                    // on.
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setUnderlineText(false);
                    // The suffix is looked up by the departure's route id and drawn at three
                    // quarters of the text size.
                    String content = suffixes != null ? suffixes.get(departure.getRouteLine().getRoute().getRouteId()) : null;
                    if (content != null) {
                        float originalTextSize = textPaint.getTextSize();
                        textPaint.setTextSize(0.75f * originalTextSize);
                        canvas.drawText(content, x + itemWidth - (int)(10 * scale * density), centerY + (int)yOffset, textPaint);
                        textPaint.setTextSize(originalTextSize);
                    }
                    if (wheelchairAccessible) {
                        fillPaint.setColor(textColor);
                        if (content != null) {
                            canvas.drawCircle(x + itemWidth - (int)(10 * scale * density), y + rowHeight - (int)(10 * scale * density), 2 * scale * density, fillPaint);
                        } else if (!hasSuffixes) {
                            canvas.drawCircle(x + itemWidth - (int)(6 * scale * density), y + (int)(7 * scale * density), 2 * scale * density, fillPaint);
                        } else {
                            canvas.drawCircle(x + itemWidth - (int)(10 * scale * density), y + (int)(7 * scale * density), 2 * scale * density, fillPaint);
                        }
                    }
                }
                x += itemWidth;
            }
            y += rowHeight + rowGap;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cell width is recomputed here because it depends on hasSuffixes, which setSuffixes can
        // change (30 or 37 scaled dp).
        itemWidth = (int) ((hasSuffixes ? 37 : 30) * scale * density);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact width the view asks for 200 scaled dp, capped by the parent's limit in
        // AT_MOST mode.
        int desiredWidth = (int)(200 * scale * density);
        int desiredHeight;
        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        // Cells fill the space after the header, hour column and gap; with width 400, header 0,
        // hourWidth 66, gap 2 and itemWidth 60 this is 332 / 60 = 5 columns.
        columns = (width - headerWidth - hourWidth - gap) / itemWidth;
        if (columns < 1) {
            columns = 1;
        }

        int y = 0;
        for (HourBlock hourBlock : hours) {
            if (hourBlock.count == 0) {
                continue;
            }
            // Records each non-empty block's top; findItemAt and the accessibility helper rely on
            // these being assigned in ascending hour order.
            hourBlock.top = y;
            // A block needs enough rows for all its cells: 12 departures at 5 columns take ceil(12
            // / 5) = 3 rows, adding 3 * (62 + 2) = 192 px at density 2.
            int rows = (int) Math.ceil((double)hourBlock.count / ((width - headerWidth - hourWidth - gap) / itemWidth));
            y += rows * (rowHeight + rowGap);
        }
        // The last block is followed by no gap, so one rowGap is taken back from the total.
        if (y > 0) {
            y -= rowGap;
        }
        desiredHeight = y;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Draws the AM or PM text centred in the header column on the given row, then the arrow just
     * below it pointing down into the hours it covers.
     */
    public final void drawAmPmLabel(Canvas canvas, int x, int y, String text) {
        hourPaint.setColor(hourTextColor);
        canvas.drawText(text, x + (int)(headerWidth * 0.5), (int)(rowHeight / 2 - (hourPaint.descent() + hourPaint.ascent()) / 2) + y, hourPaint);
        fillPaint.setColor(hourTextColor);
        // Saving and restoring the canvas keeps the translation used for the arrow from shifting
        // later drawing.
        canvas.save();
        canvas.translate(x + (int)(headerWidth * 0.5), y + rowHeight);
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();
    }

    /**
     * Maps a point in view coordinates to the cell under it, or null; the block is the last
     * non-empty one whose top is at or above y.
     */
    public final Selection findItemAt(float x, float y) {
        HourBlock foundBlock = null;
        for (HourBlock hourBlock : hours) {
            if (hourBlock.count == 0) {
                continue;
            }
            if (hourBlock.top <= y) {
                foundBlock = hourBlock;
            } else {
                break;
            }
        }
        if (foundBlock == null) {
            return null;
        }
        final int topY = foundBlock.top;
        if (foundBlock.count == 0) {
            return null;
        }

        int blockX = headerWidth + hourWidth + gap;
        // Example at density 2 with block top 192: y = 260 gives row (68 / 64) = 1, and x = 200
        // gives column (200 - 68) / 60 = 2, so index 1 * 5 + 2 = 7 within the block.
        int row = (int)((y - topY) / (rowHeight + rowGap));
        int column = (int)((x - blockX) / itemWidth);
        // The x < blockX test is needed because the int cast truncates toward zero, so a point
        // just left of the grid would otherwise read as column 0.
        if (x < blockX || column >= columns) {
            return null;
        }
        int index = row * columns + column;
        // Points past the last cell of a partly filled row, or below the block's rows, yield an
        // index beyond count and hit nothing.
        if (index < 0 || index >= foundBlock.count) {
            return null;
        } else {
            Selection selection = new Selection();
            selection.bounds = new RectF(
                    blockX + column * itemWidth,
                    topY + row * (rowHeight + rowGap),
                    blockX + column * itemWidth + itemWidth,
                    topY + row * (rowHeight + rowGap) + rowHeight
            );
            selection.departure = departures[foundBlock.firstIndex + index];
            selection.index = foundBlock.firstIndex + index;
            return selection;
        }
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Gives the explore-by-touch helper the first chance at hover events so virtual cells get
        // accessibility focus.
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Actions other than those listed are consumed without a redraw; the listed ones update
        // the selection and invalidate.
        switch (action) {
            default:
                return true;

            case MotionEvent.ACTION_DOWN:
                selection = findItemAt(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                selection = findItemAt(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                // The click goes to the cell under the finger at release, which can differ from
                // the cell pressed if the finger moved; the selection is cleared either way.
                selection = findItemAt(event.getX(), event.getY());
                if (selection != null) {
                    handleDepartureClick(selection.departure);
                }
                selection = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                selection = null;
                break;
        }
        invalidate();
        return true;
    }

    public void setColorMap(Map<RouteId, Integer> colorMap) {
        this.colorMap = colorMap;
    }

    /**
     * Picks as current the first departure in array order whose timestamp is at or after the given
     * time; it is outlined in onDraw and announced as next.
     */
    public void setCurrentTime(long timestamp) {
        currentTime = timestamp;
        currentDeparture = null;
        for (Departure departure : departures) {
            if (departure.getTimestamp() >= timestamp) {
                currentDeparture = departure;
                break;
            }
        }
    }

    public void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    public void setHaveMultipleGroups(boolean haveMultipleGroups) {
        this.haveMultipleGroups = haveMultipleGroups;
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
        invalidate();
    }

    public void setHourBackgroundColor(int color) {
        hourBackgroundColor = color;
        invalidate();
    }

    public void setHourTextColor(int color) {
        hourTextColor = color;
        invalidate();
    }

    public void setOnDepartureClickListener(OnDepartureClickListener onDepartureClickListener) {
        this.onDepartureClickListener = onDepartureClickListener;
    }

    public void setRealTimeTextColor(int color) {
        realTimeTextColor = color;
    }

    public void setSelectionBackgroundColor(int color) {
        selectionBackgroundColor = color;
    }

    /**
     * Presence of suffixes changes the cell width, so only a flip between none and some needs a
     * new layout; other changes only need a redraw.
     */
    public void setSuffixes(Map<RouteId, String> suffixes) {
        this.suffixes = suffixes;
        boolean hasSuffixes = suffixes != null && !suffixes.isEmpty();
        if (this.hasSuffixes != hasSuffixes) {
            this.hasSuffixes = hasSuffixes;
            requestLayout();
        } else {
            invalidate();
        }
    }

    public static final int NO_POSITION = 0;

    /**
     * Exposes each departure as a virtual view whose id is its index in departures, with bounds
     * recomputed from the same layout fields onDraw uses.
     */
    public class ScheduleAccessibilityHelper extends ExploreByTouchHelper {

        public Rect tmpBounds = new Rect();
        public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        public ScheduleAccessibilityHelper(View host) {
            super(host);
        }

        /**
         * Uses the same hit-test as touch, so an id is only returned for a drawn cell under the
         * point.
         */
        @Override
        public int getVirtualViewAt(float x, float y) {
            Selection selection = findItemAt(x, y);
            if (selection != null) {
                return selection.index;
            }
            return INVALID_ID;
        }

        @Override
        public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            for (int index = 0; index < departures.length; index++) {
                virtualViewIds.add(index);
            }
        }

        @Override
        public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            event.setContentDescription(describeItem(virtualViewId));
        }

        /**
         * Finds the hour block containing the id, then rebuilds the cell rectangle from row and
         * column; relative index 7 at 5 columns is row 1, column 2.
         */
        @Override
        public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            Rect bounds = tmpBounds;
            HourBlock block = null;
            for (HourBlock hourBlock : hours) {
                if (virtualViewId >= hourBlock.firstIndex && virtualViewId < hourBlock.firstIndex + hourBlock.count) {
                    block = hourBlock;
                    break;
                }
            }

            if (block != null) {
                int relativeIndex = virtualViewId - block.firstIndex;
                int column = relativeIndex % columns;
                int row = relativeIndex / columns;
                int x = headerWidth + hourWidth + gap + column * itemWidth;
                int y = block.top + row * (rowHeight + rowGap);
                bounds.top = y;
                bounds.left = x;
                bounds.bottom = y + rowHeight;
                bounds.right = x + itemWidth;
            }

            String content = describeItem(virtualViewId);
            node.setContentDescription(content);
            node.setBoundsInParent(bounds);
            node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (selection != null && selection.index == virtualViewId) {
                node.setSelected(true);
            }
        }

        @Override
        public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            switch (action) {
                case AccessibilityNodeInfo.ACTION_CLICK:
                    handleDepartureClick(departures[virtualViewId]);
                    return true;
            }
            return false;
        }

        /**
         * Speaks the departure time formatted as HH:mm in the default locale, wrapped by the
         * "next" string for the current departure and then by the "selected" string; ids out of
         * range give an empty string.
         */
        public final String describeItem(int virtualViewId) {
            if (virtualViewId < 0 || virtualViewId >= departures.length) {
                return "";
            }
            Departure departure = departures[virtualViewId];
            long departureMillis = departure.getTimestamp() * 1000L;
            String timeText = timeFormat.format(new Date(departureMillis));
            if (departure == currentDeparture) {
                timeText = getContext().getString(R.string.arg_next, timeText);
            }
            if (selection != null && selection.index == virtualViewId) {
                timeText = getContext().getString(R.string.arg_selected, timeText);
            }
            return timeText;
        }
    }

    /**
     * Range of departures for one hour: firstIndex and count index into departures, and top is the
     * y of its first row, set in onMeasure.
     */
    public class HourBlock {
        public final int hour;
        public int top;
        public int firstIndex;
        public int count;

        public HourBlock(int hour) {
            this.hour = hour;
        }
    }

    /**
     * A hit cell: bounds in view coordinates for the highlight and the departure with its index
     * into departures, which is also its accessibility id.
     */
    public class Selection {
        public RectF bounds;
        public Departure departure;
        public int index;
    }
}
