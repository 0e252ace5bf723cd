/*
 * Builds the popup content views for a map station, a single stop or a live vehicle, each by
 * inflating a layout without attaching it to the given parent and then filling its text fields.
 * Station and stop views share the info_stop layout and fill it the same way: a name, a
 * description that is hidden when empty, and a row of route short names, each wrapped in a
 * RouteLabelSpan. The station view looks its routes up in the app-wide database from the native
 * ids of its stops, while the stop view takes them from the stop itself. The vehicle view shows
 * the route label, model, plate and how long ago the position was updated.
 */
package app.map.geocode;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.planner.api.Clock;

import app.text.format.TransitFormat;

import app.tour.span.RouteLabelSpan;

import transit.model.AlertRoute;
import transit.model.StationPlace;
import transit.model.StopPlace;
import transit.model.Vehicle;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;

public final class InfoViews {
    public static final View createStationView(Context context, ViewGroup viewGroup, StationPlace stationPlace) {
        // Collects the native id of every stop in the station so the database returns the routes
        // serving any of them in a single call.
        int[] stopIds = new int[stationPlace.getStops().length];
        int length = stationPlace.getStops().length;
        for (int i = 0; i < length; i++) {
            stopIds[i] = stationPlace.getStops()[i].getNativeId();
        }
        Database database = App.getInstance().database;
        NativeRoute[] routesForStopsImpl = database.getRoutesForStopsImpl(database.handle, stopIds, 0);
        // attachToRoot is false, so the parent only supplies layout parameters and the caller
        // decides where the returned view goes.
        View inflate = LayoutInflater.from(context).inflate(R.layout.info_stop, viewGroup, false);
        TextView nameView = (TextView) inflate.findViewById(R.id.name);
        TextView descView = (TextView) inflate.findViewById(R.id.desc);
        TextView routesView = (TextView) inflate.findViewById(R.id.routes);
        nameView.setText(stationPlace.getName());
        String description = stationPlace.getDescription();
        // Null and empty both count as no description.
        boolean descriptionEmpty = description == null || description.length() == 0;
        if (!descriptionEmpty) {
            descView.setText(description);
            // 0 is View.VISIBLE and 8 is View.GONE; GONE also removes the row's space from the
            // layout, unlike INVISIBLE.
            descView.setVisibility(0);
        } else {
            descView.setVisibility(8);
        }
        boolean hasRoutes = !(routesForStopsImpl.length == 0);
        if (hasRoutes) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            for (NativeRoute nativeRoute : routesForStopsImpl) {
                spannableStringBuilder.append(nativeRoute.getShortName());
                Context routesContext = routesView.getContext();
                // The span covers exactly the short name just appended: after "5 " the builder has
                // length 2, appending "10" makes it 4, so the span runs from 4 - 2 = 2 to 4. Flag
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the separating space appended next is not
                // drawn inside the label.
                spannableStringBuilder.setSpan(new RouteLabelSpan(routesContext, nativeRoute), spannableStringBuilder.length() - nativeRoute.getShortName().length(), spannableStringBuilder.length(), 33);
                // Separates labels and leaves one trailing space after the last one.
                spannableStringBuilder.append(" ");
            }
            routesView.setText(spannableStringBuilder);
            routesView.setVisibility(0);
        } else {
            // Clears the text as well as hiding the row, so the view never keeps route labels from
            // earlier content.
            routesView.setText("");
            routesView.setVisibility(8);
        }
        return inflate;
    }

    /**
     * When str is non-null it replaces the stop's own subtitle as the description; an empty str
     * hides the description row instead of falling back to the subtitle.
     */
    public static final View createStopView(Context context, ViewGroup viewGroup, StopPlace stopPlace, String str) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.info_stop, viewGroup, false);
        TextView nameView = (TextView) inflate.findViewById(R.id.name);
        TextView descView = (TextView) inflate.findViewById(R.id.desc);
        TextView routesView = (TextView) inflate.findViewById(R.id.routes);
        nameView.getContext();
        // The name goes through TransitFormat rather than being read raw from the stop.
        nameView.setText(TransitFormat.formatStationName(stopPlace));
        if (str == null) {
            str = stopPlace.getSubtitle();
        }
        boolean hasDescription = str.length() > 0;
        if (hasDescription) {
            descView.setText(str);
            descView.setVisibility(0);
        } else {
            descView.setVisibility(8);
        }
        // Routes come straight from the stop rather than from a database lookup; the labels are
        // built exactly as in createStationView.
        boolean hasRoutes = !(stopPlace.getRoutes().length == 0);
        if (hasRoutes) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            int length = stopPlace.getRoutes().length;
            for (int i = 0; i < length; i++) {
                spannableStringBuilder.append(stopPlace.getRoutes()[i].getShortName());
                Context routesContext = routesView.getContext();
                spannableStringBuilder.setSpan(new RouteLabelSpan(routesContext, stopPlace.getRoutes()[i]), spannableStringBuilder.length() - stopPlace.getRoutes()[i].getShortName().length(), spannableStringBuilder.length(), 33);
                spannableStringBuilder.append(" ");
            }
            routesView.setText(spannableStringBuilder);
            routesView.setVisibility(0);
        } else {
            routesView.setText("");
            routesView.setVisibility(8);
        }
        return inflate;
    }

    public static final View createVehicleView(Context context, ViewGroup viewGroup, Vehicle vehicle) {
        String str;
        View inflate = LayoutInflater.from(context).inflate(R.layout.info_vehicle, viewGroup, false);
        TextView titleView = (TextView) inflate.findViewById(R.id.title);
        TextView modelView = (TextView) inflate.findViewById(R.id.model);
        TextView licenseView = (TextView) inflate.findViewById(R.id.license);
        TextView updatedAtView = (TextView) inflate.findViewById(R.id.updated_at);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Without a route the title is just "<?>", with no label and no trailing space.
        if (vehicle.getRoute() != null) {
            AlertRoute route = vehicle.getRoute();
            spannableStringBuilder.append(route.getShortName());
            Context titleContext = titleView.getContext();
            AlertRoute spanRoute = vehicle.getRoute();
            RouteLabelSpan routeLabelSpan = new RouteLabelSpan(titleContext, spanRoute);
            int length = spannableStringBuilder.length();
            AlertRoute labelRoute = vehicle.getRoute();
            spannableStringBuilder.setSpan(routeLabelSpan, length - labelRoute.getShortName().length(), spannableStringBuilder.length(), 33);
            if (vehicle.getLabel() != null) {
                // The vehicle label follows a » separator and lies outside the route span, so it
                // is drawn as plain text.
                spannableStringBuilder.append(" \u00bb ");
                spannableStringBuilder.append(vehicle.getLabel());
            }
            str = " ";
        } else {
            str = "<?>";
        }
        spannableStringBuilder.append(str);
        Clock clock = Clock.INSTANCE;
        // elapsed milliseconds since the vehicle's last update (lastUpdateTime is in milliseconds)
        double elapsed = Clock.now() - vehicle.getLastUpdateTime();
        // Rounds up, so any part of a second counts as a whole one: 1500 ms gives ceil(1.5) = 2
        // seconds.
        int seconds = (int) Math.ceil(elapsed / 1000.0d);
        titleView.setText(spannableStringBuilder);
        modelView.setText(vehicle.getModel());
        licenseView.setText(vehicle.getLicensePlate());
        // Under two minutes the age is shown in seconds; from 120 s on it is shown in whole
        // minutes by integer division, so 125 s and 179 s both show 2 minutes.
        if (seconds < 120) {
            Context secondsContext = updatedAtView.getContext();
            Resources resources = secondsContext.getResources();
            Object[] objArr = {Integer.valueOf(seconds)};
            String quantityString = resources.getQuantityString(R.plurals.x_seconds_ago, seconds, objArr);
            updatedAtView.setText(quantityString);
        } else {
            Context minutesContext = updatedAtView.getContext();
            Resources resources = minutesContext.getResources();
            Object[] objArr2 = {Integer.valueOf(seconds / 60)};
            String quantityString2 = resources.getQuantityString(R.plurals.x_minutes_ago, seconds / 60, objArr2);
            updatedAtView.setText(quantityString2);
        }
        return inflate;
    }
}
