/*
 * Renders service alerts as full list rows with a route-label line, a title and a validity period.
 * The adapter claims ServiceAlert items, inflates RowServiceAlertBinding and hands each alert to
 * ServiceAlertHolder. The holder builds the styled route labels, turns the alert's start and end
 * seconds into Calendars and formats them relative to the current time. When a SectionListener is
 * supplied, every holder shares it and reports taps with the alert last bound.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import transit.model.AlertRoute;
import transit.impl.bplanner.model.ServiceAlert;
import app.tour.span.RouteLabelSpan;
import app.ui.binding.RowServiceAlertBinding;
import app.ui.listener.SectionListener;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.Calendar;
import java.util.List;

public final class ServiceAlertAdapter extends ItemBinder {
    public final SectionListener listener;

    public ServiceAlertAdapter(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof ServiceAlert;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ServiceAlertHolder(RowServiceAlertBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ((ServiceAlertHolder) holder).bindItem((ServiceAlert) item);
    }

    public static final class ServiceAlertHolder extends ItemViewHolder implements View.OnClickListener {
        public final SectionListener listener;
        public ServiceAlert alert;

        public final RowServiceAlertBinding binding;

        public ServiceAlertHolder(RowServiceAlertBinding binding, SectionListener listener) {
            super(binding.rootLayout);
            this.binding = binding;
            this.listener = listener;
            if (listener != null) {
                binding.rootLayout.setOnClickListener(this);
            }
        }

        void bindItem(ServiceAlert item) {
            this.alert = item;
            // Each route name carries its own RouteLabelSpan and is followed by a space. With no
            // routes the routes line is set to GONE so it takes no space. It is made VISIBLE again
            // on the next bind with routes, which matters because rows are recycled.
            if (!(item.getRoutes().length == 0)) {
                SpannableStringBuilder routesText = new SpannableStringBuilder();
                for (AlertRoute route : item.getRoutes()) {
                    TextView textView = this.binding.titleView;
                    Context context = textView.getContext();
                    RouteLabelSpan routeSpan = new RouteLabelSpan(context, route);
                    int start = routesText.length();
                    routesText.append(route.getName());
                    // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE. The span covers only the name
                    // just appended, from start to the new length.
                    routesText.setSpan(routeSpan, start, routesText.length(), 17);
                    routesText.append(" ");
                }
                TextView textView2 = this.binding.routesView;
                textView2.setText(routesText);
                TextView textView3 = this.binding.routesView;
                textView3.setVisibility(View.VISIBLE);
            } else {
                TextView textView4 = this.binding.routesView;
                textView4.setVisibility(View.GONE);
            }
            TextView textView5 = this.binding.titleView;
            textView5.setText(item.getTitle());
            TextView textView6 = this.binding.dateView;
            TextView textView7 = this.binding.dateView;
            Context context2 = textView7.getContext();

            // Times arrive in seconds and are scaled to milliseconds with a long multiplier, so
            // the product is computed as a long. For example, 90 becomes 90000.
            long startTimeMillis = item.getStartTime() * 1000L;
            long endTimeMillis = item.getEndTime() * 1000L;
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(startTimeMillis);
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(endTimeMillis);
            // Both day labels are formatted against the same now, so they are judged relative to
            // one instant.
            long now = System.currentTimeMillis();
            String startDay = AppExtensionsKt.formatDay(context2, startDate, now);
            String endDay = AppExtensionsKt.formatDay(context2, endDate, now);
            String startTime = AppExtensionsKt.formatTime(context2, startDate, true);
            String endTime = AppExtensionsKt.formatTime(context2, endDate, false);
            // An end time this close to the epoch means the alert has no set end.
            if (endDate.getTimeInMillis() < 43200000L) {
                endTime = "";
                endDay = context2.getString(R.string.date_format_until_further_notice);
            }
            // Four layouts are produced. The same day and time gives "day time", and the same day
            // alone gives "day start – end". An open-ended alert gives "day start – until further
            // notice". In every other case, both day and time are shown on each side of a spaced
            // en dash.
            if (startDay.equals(endDay)) {
                String dateText;
                if (startTime.equals(endTime)) {
                    dateText = startDay + " " + startTime;
                } else {
                    dateText = startDay + " " + startTime + " " + "\u2013" + " " + endTime;
                }
                textView6.setText(dateText);
            } else if (endTime.isEmpty()) {
                textView6.setText(startDay + " " + startTime + " " + "\u2013" + " " + endDay);
            } else {
                textView6.setText(startDay + " " + startTime + " " + "\u2013" + " " + endDay + " " + endTime);
            }
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                ServiceAlert serviceAlert = this.alert;
                this.listener.onItemSelected(serviceAlert);
            }
        }
    }
}
