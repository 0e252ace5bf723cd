/*
 * Formats times, dates, distances, durations, file sizes and place names as plain strings or
 * styled spans for display. updateLocale fills the static date formats, labels and wheelchair icon
 * from the context's resources. The methods that read those fields need it to have run first. It
 * rebuilds the formats and labels only when the app's locale id changes, but reloads the icon on
 * every call. Calls that use the shared SimpleDateFormat instances run inside synchronized blocks
 * on lock. Styled output is built in a SpannableStringBuilder with spans such as route labels,
 * badges, drawables and a pulsing separator.
 */
package app.text.format;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import app.tour.span.BadgeSpan;
import app.tour.span.DrawableSpan;
import app.tour.span.PulseTextSpan;
import app.tour.span.RouteLabelSpan;

import app.planner.api.GlobalConfig;
import transit.model.PathElement;
import transit.model.StopPlace;
import app.model.CurrentLocation;
import app.model.InvalidPlace;
import app.model.SimplePlace;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import transit.impl.vegas.Native;
import transit.model.PathInfo;
import transit.model.Place;

public abstract class TransitFormat {
    public static final Object lock = new Object(); // SimpleDateFormat is not thread-safe
    /**
     * Locale id the formats and labels were last built for; updateLocale compares against it to
     * skip rebuilding. It stays null until the first call.
     */
    public static String languageCode;

    public static Locale locale;
    public static SimpleDateFormat timeOfDayFormat;
    public static SimpleDateFormat timeOfDayLongFormat;
    public static SimpleDateFormat dateTimeFormat;
    public static SimpleDateFormat dateTimeLongFormat;
    public static SimpleDateFormat longDateFormat;
    public static SimpleDateFormat shortDateFormat;

    public static String minutesText;
    public static String minutesShortText;
    public static String countStopsSuffix;
    public static String yesterdayText;
    public static String todayText;
    public static String tomorrowText;
    public static Drawable wheelchairIcon;

    /**
     * In these DecimalFormat patterns, "#" prints no fraction digits. "#.0" always prints one
     * decimal but may omit a leading zero. "0.0" and "0.00" always print an integer digit plus one
     * or two decimals.
     */
    public static DecimalFormat wholeNumberFormat = new DecimalFormat("#");
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("#.0");
    public static DecimalFormat decimalFormat = new DecimalFormat("0.0");
    public static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");

    /**
    * Format an interval between two dates.
    */
    public static CharSequence formatTimeRange(Date fromTime, Date toTime) {
        synchronized (lock) {
            long from = fromTime.getTime();
            long to = toTime.getTime();
            // Both instants are divided down to whole epoch minutes, so times within the same
            // minute print once instead of as a range.
            boolean sameMinute = from / 60000 == to / 60000;
            if (sameMinute) {
                return timeOfDayFormat.format(fromTime);
            } else {
                return timeOfDayFormat.format(fromTime) + " - " + timeOfDayFormat.format(toTime);
            }
        }
    }

    /**
     * Returns one time when both fall in the same epoch minute; otherwise it returns the two times
     * on separate lines. withFromDate makes the start time clickable and withDay the end time. In
     * the single-time case, either flag makes the one time clickable.
     */
    public static CharSequence timeRangeSpan(View view, Date fromTime, Date toTime, boolean withFromDate, boolean withDay) {
        long from = fromTime.getTime();
        long to = toTime.getTime();
        boolean sameMinute = from / 60000 == to / 60000;
        if (sameMinute) {
            if (withFromDate || withDay) {
                return formatClickableTime(view, fromTime);
            } else {
                return formatTime(fromTime);
            }
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(withFromDate ? formatClickableTime(view, fromTime) : formatTime(fromTime));
            // The 0.8 relative size covers only what has been appended so far, the start time, so
            // the end time added after the newline keeps the normal size. Flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            builder.setSpan(new RelativeSizeSpan(0.8F), 0, builder.length(), 33);
            builder.append("\n");
            builder.append(withDay ? formatClickableTime(view, toTime) : formatTime(toTime));
            return builder;
        }
    }

    /**
    * Format StopPlace with a wheelchair icon, if wheelchair accessible.
    */
    public static Spanned formatStationName(StopPlace place) {
        SpannableStringBuilder builder = new SpannableStringBuilder(place.getName());
        if (place.isAccessible()) {
            DrawableSpan span =
                    new DrawableSpan(wheelchairIcon, false);
            // Two spaces are appended but the icon span covers only the last one, so the first
            // space stays as a visible gap between the name and the icon.
            builder.append("  ");
            builder.setSpan(span, builder.length() - 1, builder.length(), 33);
        }
        return builder;
    }

    /**
    * Highlight every occurrence of a search key in a label with a background color.
    */
    public static CharSequence highlightMatches(String haystack, String needle) {
        if (haystack == null) {
            return null;
        }
        // A null or empty key yields the plain label with no spans.
        if (needle == null || needle.isEmpty()) {
            return haystack;
        }

        SpannableStringBuilder text = new SpannableStringBuilder(haystack);
        int pos = 0;
        while (pos != -1) {
            // The search restarts from pos each time. The highlight is assumed to span
            // needle.length() characters from the returned index.
            pos = Native.INSTANCE.accentedIndexOfImpl(haystack, needle, pos);
            if (pos != -1) {
                text.setSpan(new BackgroundColorSpan(0x40FFCB00), pos, pos + needle.length(), 33);
                // Advancing past the whole match means highlights never overlap; for example, "aa"
                // in "aaaa" is marked at 0 and 2, not at 1.
                pos += needle.length();
            }
        }

        return text;
    }


    /**
     * Must be called with a context before the date, time and label methods are used, since their
     * static fields are null until then. A repeat call with the same locale id only reloads the
     * icon.
     */
    public static void updateLocale(Context context) {
        String code = App.getInstance().getLocaleId();
        if (languageCode == null || !languageCode.equals(code)) {
            languageCode = code;
            locale = new Locale(languageCode);

            timeOfDayFormat = new SimpleDateFormat(context.getString(R.string.format_time_of_day), locale);
            timeOfDayLongFormat = new SimpleDateFormat(context.getString(R.string.format_time_of_day_long), locale);
            dateTimeFormat = new SimpleDateFormat(context.getString(R.string.format_date_time), locale);
            dateTimeLongFormat = new SimpleDateFormat(context.getString(R.string.format_date_time_long), locale);
            longDateFormat = new SimpleDateFormat(context.getString(R.string.format_long_date), locale);
            shortDateFormat = new SimpleDateFormat(context.getString(R.string.format_short_date), locale);

            minutesText = context.getString(R.string.minutes);
            minutesShortText = context.getString(R.string.minutes_short);
            countStopsSuffix = context.getString(R.string.count_stops_suffix);
            yesterdayText = context.getString(R.string.yesterday);
            todayText = context.getString(R.string.today);
            tomorrowText = context.getString(R.string.tomorrow);
            GlobalConfig.INSTANCE.setStationDescriptionFormat(context.getString(R.string.fmt_station_description), context.getString(R.string.fmt_station_description_with_extras));
        }

        Resources res = context.getResources();
        wheelchairIcon = res.getDrawable(R.drawable.ic_wheelchair_14dp);
        // A drawable draws within its bounds, so without setting them to its intrinsic size the
        // icon span would draw nothing.
        wheelchairIcon.setBounds(0, 0, wheelchairIcon.getIntrinsicWidth(), wheelchairIcon.getIntrinsicHeight());
    }

    /**
    * Combine multiple StopPlace objects to one entity.
    * The coordinates are averaged and the distinct names, without a trailing
    * parenthesized part, are joined.
    */
    public static Place mergeStops(List<StopPlace> places) {
        if (places == null || places.size() == 0) {
            return null;
        }
        // A single stop is returned as it is, so the result stays a StopPlace rather than a
        // SimplePlace with a count label.
        if (places.size() == 1) {
            return places.get(0);
        }

        HashSet<String> names = new HashSet();
        double lat = 0.0D;
        double lon = 0.0D;

        for (StopPlace place : places) {
            lat += place.getLatitude();
            lon += place.getLongitude();
            String name = place.getName();
            int length = name.length();
            // Only names ending in ')' are trimmed. For example, "Main St (north)" has its bracket
            // at 8 and becomes substring(0, 7), "Main St". A bracket at index 0 or 1 leaves the
            // name whole.
            if (length != 0 && name.charAt(length - 1) == ')') {
                int bracket = name.indexOf("(");
                if (bracket > 1) {
                    // also drops the character before the bracket
                    name = name.substring(0, bracket - 1);
                }
            }
            // The set drops stops that share a trimmed name. Its iteration order, used below for
            // the title, does not follow the input order.
            names.add(name);
        }

        // The plain arithmetic mean of the coordinates. For example, latitudes 47.0 and 47.2 give
        // 47.1.
        lat /= places.size();
        lon /= places.size();

        StringBuilder title = new StringBuilder();

        for (String name : names) {
            if (title.length() > 0) {
                title.append(", ");
            }
            title.append(name);
        }

        // The label is the raw stop count followed by the localized suffix, e.g. 3 stops give "3"
        // plus countStopsSuffix.
        String label = places.size() + countStopsSuffix;
        return new SimplePlace(lat, lon, title.toString(), label);
    }

    public static CharSequence formatClickableTime(View view, Date time) {
        String formatted = formatTime(time);
        // 58 is the character ':'. The pulse span marks only the first colon of the formatted
        // time. A time format without a colon comes back as plain text.
        if (formatted.indexOf(58) >= 0) {
            SpannableStringBuilder result = new SpannableStringBuilder(formatted);
            result.setSpan(new PulseTextSpan(view), formatted.indexOf(58), formatted.indexOf(58) + 1, 33);
            return result;
        } else {
            return formatted;
        }
    }

    /**
     * Convert a yyyyMMdd number to a date at noon.
     */
    public static Date dateFromInt(int compactDate) {
        int year = compactDate / 10000;
        int month = (compactDate % 10000) / 100;
        int day = compactDate % 100;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // getInstance starts from the current moment, so the hour and smaller fields are fixed at
        // noon to make the result depend only on the given number.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String formatDateTime(Date time) {
        synchronized (lock) {
            return dateTimeFormat.format(time);
        }
    }

    /**
    * Format a distance like 300 m, 1.2 km.
    */
    public static String formatDistance(double meters) {
        StringBuilder result = new StringBuilder();
        // The threshold sends values that would round up to 1000 m into kilometres. For example,
        // 999.4 gives "999 m" and 999.5 gives "1.0 km". NaN falls through both branches and yields
        // an empty string.
        if (meters > 999.49D) {
            result.append(oneDecimalFormat.format(meters / 1000.0D)).append(" km");
        } else if (!Double.isNaN(meters)) {
            result.append(wholeNumberFormat.format(meters)).append(" m");
        }

        return result.toString();
    }

    /**
    * Format a duration in whole minutes followed by the minutes label.
    */
    public static String formatMinutes(long ms) {
        // Adding 30000 ms rounds to the nearest minute before integer division. For example,
        // 89,999 ms gives 1 and 90,000 ms gives 2.
        return (int) ((ms + 30000) / 1000 / 60) + " " + minutesText;
    }

    /**
    * Format a duration like 5'
    */
    public static String formatMinutesShort(long ms) {
        return (int) ((ms + 30000) / 1000 / 60) + "'";
    }

    /**
    * Format a file length like 345 B, 17 kB, 513 MB
    */
    public static String formatFileSize(long length) {
        // Thresholds are binary: 1 GiB, 10 MiB, 1 MiB, 10 KiB and 1 KiB. Values of ten units or
        // more drop the decimal. For example, 1,500,000 bytes gives "1.4 MB" and 20,000 bytes
        // gives "20 kB".
        if (length >= 1_073_741_824L) {
            return twoDecimalFormat.format(length / 1024.0D / 1024.0D / 1024.0D) + " GB";
        } else if (length >= 10_485_760L) {
            return wholeNumberFormat.format(Math.round(length / 1024.0D / 1024.0D)) + " MB";
        } else if (length >= 1_048_576L) {
            return decimalFormat.format(length / 1024.0D / 1024.0D) + " MB";
        } else if (length >= 10_240L) {
            return wholeNumberFormat.format(Math.round(length / 1024.0D)) + " kB";
        } else if (length >= 1_024L) {
            return decimalFormat.format(length / 1024.0D) + " kB";
        } else {
            return length + " B";
        }
    }

    /**
    * Get a place name or a label for invalid/current locations, that cannot have a name.
    */
    public static CharSequence placeName(Context context, Place place, int invalidPlaceLabelId) {
        // Both checks compare identity with the shared singleton instances; any other place, even
        // an equal one, falls through to getName.
        if (place == InvalidPlace.instance) {
            return context.getString(invalidPlaceLabelId);
        }
        if (place == CurrentLocation.instance) {
            return context.getString(R.string.my_location);
        }
        return place.getName();
    }

    /**
    * Format a date as yesterday, today, tomorrow, or else as a short or long date.
    */
    public static String formatRelativeDay(Date date, boolean shortFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only year and day of year are compared, so the time of day is ignored.
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.DAY_OF_YEAR) == day) {
            return todayText;
        }
        // Stepping back one day and then forward two checks yesterday and tomorrow. Calendar.add
        // carries across year boundaries, so the year check still holds there.
        calendar.add(Calendar.DATE, -1);
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.DAY_OF_YEAR) == day) {
            return yesterdayText;
        }
        calendar.add(Calendar.DATE, 2);
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.DAY_OF_YEAR) == day) {
            return tomorrowText;
        }
        synchronized (lock) {
            return (shortFormat ? shortDateFormat : longDateFormat).format(date);
        }
    }

    public static String formatShortDate(Date date) {
        synchronized (lock) {
            return shortDateFormat.format(date);
        }
    }

    public static String formatTime(Date time) {
        synchronized (lock) {
            return timeOfDayFormat.format(time);
        }
    }

    /**
    * Build a one-line summary of a path: route labels, walking and waiting minutes.
    */
    public static SpannableStringBuilder buildRouteText(Context context, PathInfo source, int cellHeightPx) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        PathElement[] pathElements = source.getElements();
        // Index 0 is the themed walk icon and index 1 the wait icon. The getResourceId defaults
        // below apply when the theme defines neither.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.walkDrawable, R.attr.waitDrawable});
        for (int i = 0; i < pathElements.length; ++i) {
            PathElement element = pathElements[i];
            int length;
            String time;
            if (element instanceof PathElement.ColoredRouteSegment) {
                PathElement.ColoredRouteSegment segment = (PathElement.ColoredRouteSegment) element;
                result.append(segment.getRoute().getName());
                RouteLabelSpan span = new RouteLabelSpan(context, segment.getRoute());
                length = result.length();
                time = segment.getRoute().getName();
                // The route label span covers exactly the route name just appended, found by
                // counting back its length from the end.
                result.setSpan(span, length - time.length(), result.length(), 33);
            } else {
                String ratios;
                BadgeSpan span;
                if (element.getDistance() > 0L) {
                    // Travel minutes run from departure at the first stop to arrival at the last,
                    // rounded to the nearest minute. For example, 460,000 ms plus 30000 gives
                    // 490,000 / 60000 = 8.
                    time = Long.toString((element.getLastStop().getArrivalTime() - element.getFirstStop().getDepartureTime() + 30000L) / 60000L);
                    // Dwell time at the last stop is appended as "+N" when it rounds to a nonzero
                    // number of minutes. For example, 7 and 2 give "7+2".
                    ratios = Long.toString((element.getLastStop().getDepartureTime() - element.getLastStop().getArrivalTime() + 30000L) / 60000L);
                    if (!ratios.equals("0")) {
                        time = time + "+" + ratios;
                    }

                    boolean walk = element instanceof PathElement.PlainSegment;
                    if (!walk) {
                        result.append("?? ");
                    }

                    result.append(time);
                    if (walk) {
                        // Only PlainSegment elements get the walk badge, and it covers just the
                        // minutes text.
                        span = new BadgeSpan(context, cellHeightPx, 0x28999999, attributes.getResourceId(0, R.drawable.ic_walk));
                        result.setSpan(span, result.length() - time.length(), result.length(), 33);
                    }
                } else if (element.getEndTime() - element.getStartTime() > 0L || i > 0 && i < pathElements.length - 1) {
                    time = Long.toString((element.getEndTime() - element.getStartTime() + 30000L) / 60000L);
                    result.append(time);
                    span = new BadgeSpan(context, cellHeightPx, 0x18999999, attributes.getResourceId(1, R.drawable.ic_wait));
                    result.setSpan(span, result.length() - time.length(), result.length(), 33);
                } else {
                    // continue also skips the trailing space, so skipped elements leave no gap.
                    continue;
                }
            }


            result.append(" ");
        }

        // An empty path, or one made of a single zero-distance, zero-duration element, produces no
        // text above, so a lone drawable padded by spaces is shown instead.
        if (pathElements.length == 0 || pathElements.length == 1 && pathElements[0].getDistance() == 0L && pathElements[0].getEndTime() - pathElements[0].getStartTime() == 0L) {
            result.append(" ");
            DrawableSpan span = new DrawableSpan(context, R.drawable.ic_path_coolguy);
            result.setSpan(span, result.length() - 1, result.length(), 33);
            result.append(" ");
        }
        // The TypedArray is recycled only after the loop has read its resource ids.
        attributes.recycle();
        return result;
    }
}
