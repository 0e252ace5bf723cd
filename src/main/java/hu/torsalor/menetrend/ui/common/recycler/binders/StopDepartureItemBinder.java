package hu.torsalor.menetrend.ui.common.recycler.binders;

import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.text.format.TransitFormat;
import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;
import ui.common.ColorUtils;
import app.ui.listener.Pinnable;
import app.tour.span.RouteLabelSpan;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.stops.detail.StopFragment;

import java.util.Date;
import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import transit.model.Departure;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStopTime;
import transit.model.PathInfo;

/**
 * Binds Departure items into stop departure rows, with a countdown measured against referenceTime.
 * Times are handled in seconds and multiplied by 1000 only when building a Date or a timetable
 * time.
 */
public class StopDepartureItemBinder extends ItemBinder {

    public Pinnable host;
    public boolean showStop;
    public long referenceTime;

    public int[] colors;

    public StopDepartureItemBinder(Pinnable host, long referenceTime, boolean showStop) {
        this.host = host;
        this.referenceTime = referenceTime;
        this.showStop = showStop;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The three theme colours are resolved once, on the first holder created, and shared by
        // all later rows. Index 0 is main text, 1 is secondary text and 2 is realtime text; the
        // literals are fallbacks used when an attribute is missing.
        if (colors == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(new int[] {
                    R.attr.textColorMain,
                    R.attr.textColorSecondary,
                    R.attr.textColorRealtime
            });
            colors = new int[3];
            colors[0] = a.getColor(0, 0xFF999999);
            colors[1] = a.getColor(1, 0xFFCCCCCC);
            colors[2] = a.getColor(2, 0xFF80A0FF);
            // The TypedArray must be recycled after reading, and the colours are copied into the
            // array before that happens.
            a.recycle();
        }
        return new ViewHolder(inflater.inflate(R.layout.row_stop_departure, parent, false), host);
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof Departure;
    }

    @Override
    public void onBindItem(ItemViewHolder _holder, Object item, List payloads) {
        ViewHolder holder = ((ViewHolder) _holder);
        Departure departure = ((Departure) item);
        // A time-only payload refreshes the countdown and fading without rebuilding the rest of
        // the row.
        if (payloads.contains("PAYLOAD_UPDATE_TIME")) {
            holder.updateCountdown();
            holder.updateAlpha();
        } else {
            holder.item = departure;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(departure.getRouteLine().getName());
            // The span covers only the route name that was just appended. It is given .5f when
            // there is no headsign and 1f otherwise.
            sb.setSpan(new RouteLabelSpan(holder.itemView.getContext(), departure.getRouteLine().getRoute(), departure.getHeadsign() == null ? .5f : 1f), sb.length() - departure.getRouteLine().getName().length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
            holder.routeNameView.setText(sb);
            holder.timeView.setText(departure.isRealtime() ?
                    TransitFormat.formatClickableTime(holder.timeView, new Date(departure.getTimestamp() * 1000L)) :
                    TransitFormat.formatTime(new Date(departure.getTimestamp() * 1000L)));
            if (showStop) {
                // With a headsign the row reads as leaving from the stop; without one the stop is
                // the final stop, so the other wording is used.
                holder.stopView.setText(holder.itemView.getContext().getString(departure.getHeadsign() != null ?
                        R.string.stop_departure_clarification_from_stop :
                        R.string.stop_departure_clarification_to_stop, departure.getStop().getName()));
                holder.stopView.setVisibility(View.VISIBLE);
            } else {
                holder.stopView.setVisibility(View.GONE);
            }
            // A null headsign marks the last stop of the trip, and that row is drawn translucent.
            if (departure.getHeadsign() != null) {
                holder.headsignView.setText("» " + departure.getHeadsign());
                holder.routeNameView.setTextColor(colors[0]);
                (departure.isRealtime() ? holder.timeView : holder.timeView).setTextColor(departure.isRealtime() ? colors[2] : colors[0]);
                holder.headsignView.setTextColor(departure.isRealtime() ? colors[0] : colors[0]);
            } else {
                holder.headsignView.setText("- " + holder.itemView.getContext().getString(R.string.final_stop) + " -");
                holder.routeNameView.setTextColor(ColorUtils.toTranslucent(colors[0]));
                holder.timeView.setTextColor(ColorUtils.toTranslucent(colors[0]));
                holder.headsignView.setTextColor(ColorUtils.toTranslucent(colors[0]));
            }
            if (departure.isWheelchairAccessible()) {
                holder.accessibilityView.setVisibility(View.VISIBLE);
                holder.accessibilityView.setImageResource(R.drawable.ic_wheelchair_14dp);
            } else {
                holder.accessibilityView.setVisibility(View.GONE);
            }
            // Differences under 35 seconds are shown as on time. For example, a 95 s delay rounds
            // to 2 minutes late, while a 40 s early departure rounds to 1 minute early.
            if ((Math.abs(departure.getTimestamp() - departure.getScheduledTime()) >= 35)) {
                int diff = (int) (departure.getTimestamp() - departure.getScheduledTime());
                int minutes = Math.round(Math.abs(diff) / 60f);
                if (diff > 0) {
                    holder.timeDiffView.setText(holder.timeDiffView.getResources().getQuantityString(R.plurals.stop_dep_delay_late, minutes, minutes));
                    holder.timeDiffView.setTextColor(holder.timeDiffView.getResources().getColor(R.color.red_600));
                } else {
                    holder.timeDiffView.setText(holder.timeDiffView.getResources().getQuantityString(R.plurals.stop_dep_delay_early, minutes, minutes));
                    holder.timeDiffView.setTextColor(holder.timeDiffView.getResources().getColor(R.color.green_600));
                }
            } else {
                holder.timeDiffView.setText("");
            }
            // The countdown reuses the time view's colours, so this has to run after the time
            // colour is set above.
            holder.countdownView.setTextColor(holder.timeView.getTextColors());
            holder.updateCountdown();
            holder.updateAlpha();
        }
    }

    /**
     * This is an inner class because updateCountdown and updateAlpha read the binder's
     * referenceTime.
     */
    public class ViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final Pinnable listener;

        public Departure item;

        @BindView(R.id.container)
        public View containerView;

        @BindView(R.id.route_name)
        public TextView routeNameView;

        @BindView(R.id.trip_headsign)
        public TextView headsignView;

        @BindView(R.id.departure_stop_name)
        public TextView stopView;

        @BindView(R.id.departure_time)
        public TextView timeView;

        @BindView(R.id.departure_time_diff)
        public TextView timeDiffView;

        @BindView(R.id.trip_accessibility)
        public ImageView accessibilityView;

        @BindView(R.id.departure_countdown)
        public TextView countdownView;

        public String minutesLabel;
        public String secondsLabel;

        public ViewHolder(View view, Pinnable listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
            minutesLabel = view.getContext().getString(R.string.stop_dep_countdown_minutes);
            secondsLabel = view.getContext().getString(R.string.stop_dep_countdown_seconds);
            // With no host the row stays inert, since onClick and onLongClick cast the listener to
            // StopFragment.
            if (listener != null) {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The cast fails if the host is a Pinnable that is not a StopFragment.
            Fragment fragment = (StopFragment) listener;
            AnalyticsManager.instance.logListItemClick("stop_departure");
            Screen.TripDetail screen;
            // Native stop times can open the trip with its path. Other departures open without a
            // path, or only show a toast when they have no trip id.
            if (item instanceof NativeStopTime) {
                Database database = App.getInstance().database;
                // The engine numbers a stop time's sequence as trip index × 1000 + 2 × stop position.
                long tripIndex = item.getSequence() / 1000;
                PathInfo path = database.getPathForTripImpl(database.handle, tripIndex);
                screen = new Screen.TripDetail(item.getTrip(), item.getRouteLine().getRoute().getNativeId(),
                        item.getStop().getNativeId(), ((NativeStopTime) item).getFlags(), path, item.getTimestamp() * 1000L);
            } else {
                if (item.getTripId() == null) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.realtime_data_not_touchable), Toast.LENGTH_SHORT).show();
                    return;
                }
                screen = new Screen.TripDetail(item.getTrip(), item.getRouteLine().getRoute().getNativeId(),
                        item.getStop().getNativeId(), null, null, item.getTimestamp() * 1000L);
            }
            MainActivity.showScreen(fragment.getActivity(), screen, null, false);
        }

        @Override
        public boolean onLongClick(View v) {
            Fragment fragment = (StopFragment) listener;
            AnalyticsManager.instance.logListItemLongClick("stop_departure");
            Screen.ScheduleDetail screen = Screen.ScheduleDetail.Companion.forRoute(item.getRouteLine().getRoute().getNativeId(), item.getStop().getNativeId(),
                    item.getRouteLine().isReversed() ? 1 : 0, item.getTimestamp() * 1000L);
            MainActivity.showScreen(fragment.getActivity(), screen, null, false);
            return true;
        }

        /**
         * From 180 s up the countdown shows whole rounded minutes. From 60 to 179 s it shows
         * minutes in half steps: 75 s gives "1½" and 105 s gives "2". Between -59 and 59 s it
         * shows raw seconds. Below that it shows rounded negative minutes.
         */
        public void updateCountdown() {
            int diff = (int) (item.getTimestamp() - referenceTime);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String unit;
            if (diff >= 180) {
                unit = minutesLabel;
                sb.append(String.valueOf(Math.round(diff / 60f)));
            } else if (diff >= 60) {
                unit = minutesLabel;
                int minutes = diff / 60;
                int seconds = diff % 60;
                // Between a quarter and three quarters past the minute a small half mark is shown
                if (seconds > 14 && seconds <= 44) {
                    sb.append(String.valueOf(minutes)).append("\u00bd");
                    // The value 33 is SPAN_EXCLUSIVE_EXCLUSIVE, applied to the "½" character only.
                    sb.setSpan(new RelativeSizeSpan(0.75f), sb.length() - 1, sb.length(), 33);
                    sb.setSpan(new SuperscriptSpan(), sb.length() - 1, sb.length(), 33);
                } else {
                    sb.append(String.valueOf(seconds > 44 ? minutes + 1 : minutes));
                }
            } else if (diff > -60) {
                unit = secondsLabel;
                sb.append(String.valueOf(diff));
                if (diff < 0) {
                    // A trailing space is added after negative seconds.
                    sb.append(" ");
                }
            } else {
                unit = minutesLabel;
                sb.append(String.valueOf(Math.round(diff / 60f)));
            }
            sb.append("\n").append(unit);
            // The unit sits on its own line at half size.
            sb.setSpan(new RelativeSizeSpan(0.5f), sb.length() - unit.length(), sb.length(), 33);
            countdownView.setText(sb);
        }

        public void updateAlpha() {
            int diff = (int) (item.getTimestamp() - referenceTime);
            // Departures already in the past are faded out.
            containerView.setAlpha(diff >= 0 ? 1f : 0.45f);
        }

    }

}
