/*
 * Renders an array of departures into one styled line of text: optional route labels, then each
 * departure's time as a countdown or a clock time, with colours and bold chosen per departure.
 * appendDepartures walks the array once and tracks three things: the previous route, whether the
 * first upcoming departure has been emphasised, and whether the tomorrow marker was written. It
 * returns when the countdowns should next be redrawn. The relative field picks the countdown form,
 * and the palette argument supplies the colours.
 */
package app.departures.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.text.format.TransitFormat;
import app.tour.span.RouteLabelSpan;
import transit.model.AlertRoute;
import transit.model.Departure;

import hu.torsalor.menetrend.debrecen.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class DepartureTextBuilder {
    public Context context;
    public int[] colors;
    /**
     * When true, departures less than 3570 seconds (59.5 minutes) away are shown as countdowns,
     * and the rest fall back to clock times.
     */
    public boolean relative;

    /**
     * Appends the departures to the builder and returns the time (in milliseconds)
     * at which the relative times should be refreshed, or Long.MAX_VALUE if none.
     */
    public final long appendDepartures(Context context, int[] palette, SpannableStringBuilder builder, Departure[] departures, boolean showRoutes) {
        long nextUpdate = Long.MAX_VALUE;
        long currentTimeMillis = System.currentTimeMillis();
        // Builds the instant of the next local midnight by zeroing hour, minute, second and
        // millisecond and adding one day, so at 23:10 it yields 00:00 of the following day.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        instance.add(5, 1);
        long timeInMillis = instance.getTimeInMillis();
        boolean tomorrowShown = false;
        boolean firstUpcomingStyled = false;
        AlertRoute lastRoute = null;

        for (Departure departure : departures) {
            // Timestamps are in seconds, hence the multiplication. The marker is written once,
            // before the first departure in array order at or after midnight; every later time
            // drawn as a clock time then carries a leading asterisk.
            if (!tomorrowShown && departure.getTimestamp() * 1000 >= timeInMillis) {
                builder.append("[");
                builder.append(context.getString(R.string.tomorrow));
                builder.append("]  ");
                tomorrowShown = true;
            }
            // Past departures and those without a trip are drawn faded.
            boolean dimmed = departure.getTimestamp() * 1000 < currentTimeMillis || departure.getTrip() == null;
            int colorOffset = 0;
            // Route identity is compared with the previous departure's, so a run of departures on
            // one route gets a single label; the first departure differs from the initial null
            // unless its own route is null.
            boolean routeChanged = departure.getRouteLine().getRoute() != lastRoute;
            Object[] spans;
            lastRoute = departure.getRouteLine().getRoute();
            if (showRoutes && routeChanged) {
                RouteLabelSpan routeLabelSpan = dimmed ? new RouteLabelSpan(context, departure.getRouteLine().getRoute(), 0.5f) : new RouteLabelSpan(context, departure.getRouteLine().getRoute());
                int labelStart = builder.length();
                builder.append((CharSequence) departure.getRouteLine().getName());
                // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE. The label span covers only the line name,
                // and the space after it is appended outside the span.
                builder.setSpan(routeLabelSpan, labelStart, builder.length(), 17);
                builder.append(" ");
            }
            // Realtime departures use the second group of three palette entries, so the palette
            // needs six entries once any realtime departure appears.
            if (departure.isRealtime()) {
                colorOffset = 3;
            }
            // Within a group, +1 is the faded colour, +2 the bold first upcoming departure and +0
            // later realtime ones; later scheduled departures get no span. For example, a realtime
            // first upcoming departure is bold in palette[5].
            if (dimmed) {
                spans = new Object[]{new ForegroundColorSpan(palette[colorOffset + 1])};
            } else if (!firstUpcomingStyled) {
                firstUpcomingStyled = true;
                spans = new Object[]{new StyleSpan(1), new ForegroundColorSpan(palette[colorOffset + 2])};
            } else if (departure.isRealtime()) {
                spans = new Object[]{new ForegroundColorSpan(palette[colorOffset + 0])};
            } else {
                spans = new Object[0];
            }
            Object[] spanCopy = Arrays.copyOf(spans, spans.length);
            // Spans cover everything written for the time, including a countdown's trailing
            // spaces, but not the separator appended after it.
            int timeStart = builder.length();
            appendTime:
            {
                if (this.relative) {
                    // Time left (e.g. 5', 2½' or 45s) for departures within about an hour
                    long departureMillis = departure.getTimestamp() * 1000;
                    double difference = departureMillis - currentTimeMillis;
                    // Rounded to whole seconds, so a departure 59.6 s away counts as 60 s.
                    long roundedSeconds = Math.round(difference / 1000.0);
                    int seconds = (int) Math.abs(roundedSeconds);
                    boolean appended;
                    if (seconds >= 3570) {
                        appended = false;
                    } else {
                        String sign = " ";
                        if (roundedSeconds < 0L) {
                            sign = "-";
                        }
                        builder.append(sign);
                        String suffix;
                        // From 165 s upward, whole minutes are shown, rounded: 600 s gives 10' and
                        // 3569 s gives 59'.
                        if (seconds >= 165) {
                            builder.append(String.valueOf(Math.round(seconds / 60.0F)));
                            suffix = "'  ";
                        } else {
                            // Under a minute shows seconds (45 s gives 45s). For one or two
                            // minutes, a remainder of 15 to 44 s adds a half sign and over 44 s
                            // rounds up, so 100 s gives 1½' and 110 s gives 2'.
                            int minutes = seconds / 60;
                            int remainder = seconds % 60;
                            String fraction = "";
                            if (minutes < 1) {
                                fraction = remainder + "s ";
                            } else if (minutes < 3) {
                                if (remainder > 14 && remainder <= 44) {
                                    fraction = "\u00bd";
                                } else if (remainder > 44) {
                                    minutes++;
                                }
                            }
                            // Only the sub-minute case reaches here with zero minutes, and its
                            // seconds text replaces the minute suffix.
                            if (minutes <= 0) {
                                suffix = String.valueOf(fraction);
                            } else {
                                builder.append(String.valueOf(minutes));
                                builder.append(String.valueOf(fraction));
                                suffix = "'  ";
                            }
                        }
                        builder.append(suffix);
                        appended = true;
                    }
                    if (appended) {
                        long abs = Math.abs((departure.getTimestamp() * 1000) - currentTimeMillis);
                        // Refresh 1 s ahead inside the last minute, 5 s ahead inside three
                        // minutes, otherwise 15 s ahead. The time is truncated to a whole second
                        // and the earliest across departures is kept; now 10:00:00.400 with a
                        // departure 2 minutes off gives 10:00:05.000.
                        nextUpdate = Math.min(nextUpdate, ((abs < 60000L ? currentTimeMillis + 1000L : (abs < 180000L ? 5000L : 15000L) + currentTimeMillis) / 1000L) * 1000L);
                        break appendTime;
                    }
                }
                // Reached for clock-time display, or when no countdown was written because the
                // departure is too far away.
                if (tomorrowShown) {
                    builder.append("*");
                }
                builder.append(TransitFormat.formatTime(new Date(departure.getTimestamp() * 1000)));
            }

            for (Object span : spanCopy) {
                builder.setSpan(span, timeStart, builder.length(), 17);
            }
            builder.append("   ");
        }
        // Stays Long.MAX_VALUE when no countdown was written.
        return nextUpdate;
    }
}
