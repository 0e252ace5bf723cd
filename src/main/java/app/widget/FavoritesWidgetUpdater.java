/*
 * Renders one stored widget entry into RemoteViews and decides when it should next be refreshed.
 * updateWidget acts only when the entry is due. It looks up the favorite by group and entry id and
 * wires a body tap to open the app on that favorite and a refresh-button tap to send a manual
 * update broadcast. It then fills the text views according to the favorite's concrete type. Stop
 * and route favorites query upcoming departures and schedule a refresh just after the next one.
 * Directions, search, invalid and missing favorites get no timed refresh. The chosen time is
 * written back to the store entry under its lock.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import app.planner.api.RequestTimeWindow;

import app.text.format.TransitFormat;
import app.location.progress.ListenerHolder;
import app.location.progress.ProviderSettings;
import app.favorites.FavoriteMapper;
import app.favorites.FavoritesManager;
import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.favorite.stop.FavoriteFolder;
import app.favorite.stop.RouteFavorite;
import app.favorite.stop.RouteSearchFavorite;
import app.favorite.stop.StopFavorite;
import app.favorite.stop.StopSearchFavorite;
import ui.common.ColorUtils;
import app.main.listeners.Screen;

import app.client.util.FavoriteTextsKt;
import common.AppExtensionsKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.gui.widgets.FavoritesAppWidgetProvider;
import hu.torsalor.menetrend.widget.WidgetUpdateService;

import java.util.HashSet;
import java.util.Map;

import kotlin.text.StringsKt;

import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;
import transit.impl.vegas.model.NativeStopTime;
import transit.impl.vegas.model.holders.StopDepartureHolder;

import android.text.TextUtils;

public final class FavoritesWidgetUpdater {
    /**
     * Supplies the Context for resources and pending intents, the text sizing for the name view,
     * and the store whose entry is updated at the end.
     */
    public final WidgetUpdateService service;

    public FavoritesWidgetUpdater(WidgetUpdateService service) {
        this.service = service;
    }

    /**
     * Returns without doing anything when the entry is not yet due. nextUpdate starts as
     * Long.MAX_VALUE, meaning no timed refresh, and each branch keeps or replaces it. The final
     * value is stored even when the favorite no longer exists, so a vanished favorite stops being
     * polled.
     */
    public final void updateWidget(WidgetStore.WidgetEntry widget) {
        WidgetUpdateService service = this.service;
        long nextUpdate = Long.MAX_VALUE;
        if (widget.nextUpdate <= System.currentTimeMillis()) {
            int appWidgetId = widget.widgetId;
            long groupId = widget.favoriteGroupId;
            long entryId = widget.favoriteEntryId;
            FavoriteFolder group = FavoritesManager.INSTANCE.loadOrCreateFolder(groupId, "");
            Favorite entry = group.findById(entryId);
            // When the favorite is not found, the widget's views are not touched at all and only
            // the stored schedule changes below.
            if (entry == null) {
                nextUpdate = Long.MAX_VALUE;
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);
                RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.appwidget_favorites);
                // The data URI carries the widget, group and entry ids, so each widget's click
                // intent differs under Intent.filterEquals. Without it, request code 0 with
                // FLAG_UPDATE_CURRENT would make every widget share one PendingIntent and open the
                // same favorite.
                Uri data = new Uri.Builder()
                    .scheme("data")
                    .appendQueryParameter("app-widget-action", "click")
                    .appendQueryParameter("app-widget-id", String.valueOf(appWidgetId))
                    .appendQueryParameter("favorite-group-id", String.valueOf(group.id))
                    .appendQueryParameter("favorite-entry-id", String.valueOf(entry.getProperties().id))
                    .build();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(App.getInstance(), "hu.torsalor.menetrend.gui.BootstrapActivity"));
                intent.setData(data);
                // NEW_TASK is required to start an activity from a non-activity context such as
                // this service; SINGLE_TOP reuses the activity when it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // A favorite with no navigation target is treated as a programming error and
                // aborts the whole update with AssertionError, before any views are pushed.
                Screen screen = FavoriteMapper.toNavigationRequest(entry);
                if (screen == null) {
                    throw new AssertionError("Unhandled favorite class in click listener: " + entry);
                }

                // The extras describe the screen to open: its kind label, a flag not to replace
                // the current screen, the originating widget id, and the screen's arguments plus
                // the group and favorite ids.
                intent.putExtra("kind", screen.getType().getLabel());
                intent.putExtra("replace_current", false);
                intent.putExtra("launched_from_app_widget", appWidgetId);
                Bundle arguments = app.util.AppExtensionsKt.toBundle(screen);
                arguments.putLong("favorite_group", group.id);
                arguments.putLong("favorite_id", entry.getProperties().id);
                intent.putExtra("arguments", arguments);

                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so a different favorite on this widget takes effect on the next render.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_root, pendingIntent);

                // A second URI with only the widget id keeps each widget's refresh PendingIntent
                // distinct from the other widgets' refresh intents.
                Uri data2 = new Uri.Builder()
                    .scheme("data")
                    .appendQueryParameter("app-widget-action", "update-click")
                    .appendQueryParameter("app-widget-id", String.valueOf(appWidgetId))
                    .build();
                // A standard widget update broadcast for this single id, flagged with
                // manual_update_click so the receiver can log the tap.
                Intent intent2 = new Intent(service, FavoritesAppWidgetProvider.class);
                intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent2.setData(data2);
                intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                intent2.putExtra("manual_update_click", true);
                // Flags 0 returns any existing identical PendingIntent unchanged; that works
                // because its contents depend only on the widget id.
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(service, 0, intent2, 0);
                views.setOnClickPendingIntent(R.id.refresh_button, pendingIntent2);

                // An invalid favorite keeps both tap handlers, but no text is set and it gets no
                // timed refresh.
                if (!entry.isValid()) {
                    nextUpdate = Long.MAX_VALUE;
                } else {
                    // The default refresh is five minutes from now. Only the fallback branch at
                    // the end keeps it; every other branch overrides it.
                    nextUpdate = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 5;
                    // Directions: the name shows an arrow, the main line shows the destination and
                    // the sub line the origin. The departure rows are cleared, and there is no
                    // timed refresh.
                    if (entry instanceof DirectionsFavorite) {
                        DirectionsFavorite directionsEntry = (DirectionsFavorite) entry;
                        CharSequence destination = TransitFormat.placeName(service, directionsEntry.to, R.string.no_destination_given);
                        CharSequence source = TransitFormat.placeName(service, directionsEntry.from, R.string.no_source_given);
                        views.setTextViewText(R.id.data, "");
                        views.setTextViewText(R.id.data2, "");
                        CharSequence title = "->";
                        views.setTextViewText(R.id.name, title);
                        views.setTextViewText(R.id.maindesc, destination);
                        views.setTextViewText(R.id.subdesc, source);
                        views.setFloat(R.id.name, "setTextSize", service.textSizeFor(title));
                        nextUpdate = Long.MAX_VALUE;
                    } else if (entry instanceof RouteFavorite) {
                        // Route: the name lists the routes' names separated by commas, each tinted
                        // by routeColorWithAlpha with 180. Example: routes "5" and "12" give "5,
                        // 12", with spans over characters 0–1 and 3–5.
                        RouteFavorite routeEntry = (RouteFavorite) entry;
                        int[] routeIds = routeEntry.nativeRouteIds;
                        NativeRoute[] routes = App.getInstance().database.getRoutesByIds(routeIds);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        int i = 0;
                        for (int length = routes.length; i < length; ++i) {
                            NativeRoute route = routes[i];
                            builder.append(route.getName());
                            // The span starts at the current length minus the name's length, so it
                            // covers exactly the name just appended and not the separator.
                            builder.setSpan(
                                new ForegroundColorSpan(ColorUtils.routeColorWithAlpha(route, 180)),
                                builder.length() - route.getName().length(),
                                builder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                            if (i < routes.length - 1) {
                                builder.append(", ");
                            }
                        }
                        int stopId = routeEntry.nativeStopId;
                        NativeStop stop = App.getInstance().database.getStop(stopId);
                        String fromText;
                        // Without a stop record, the sub line shows the unknown-stop text instead
                        // of the formatted origin.
                        if (stop != null) {
                            Context context = service;
                            String name = stop.getName();
                            fromText = context.getString(R.string.appwidget_from_stop_fmt, name);
                        } else {
                            fromText = service.getString(R.string.unknown_stop);
                        }
                        // The headsigns of the routes' lines in the favourite's direction, seen from its stop.
                        ProviderSettings settings = FavoriteTextsKt.buildHeadsigns(
                            App.getInstance().database.getLinesForRoutesImpl(App.getInstance().database.handle, routeIds, routeEntry.nativeDirectionId),
                            stop
                        );
                        // Joins the provider names from the headsign settings. When settings.stale
                        // is set, only holders that are not enabled are kept; otherwise all are
                        // kept. An empty result shows the final-stop text instead of a direction.
                        StringBuilder providerNames = new StringBuilder();
                        for (Map.Entry<String, ListenerHolder> entry1 : settings.providers.entrySet()) {
                            String name = entry1.getKey();
                            ListenerHolder holder = entry1.getValue();
                            if (!settings.stale || !holder.enabled) {
                                if (providerNames.length() > 0) {
                                    providerNames.append(", ");
                                }
                                providerNames.append(name);
                            }
                        }
                        String directionName;
                        if (providerNames.length() != 0) {
                            directionName = service.getString(R.string.appwidget_to_direction_fmt, providerNames);
                        } else {
                            directionName = service.getString(R.string.final_stop);
                        }
                        // The query starts at the current time in epoch seconds. Times are in
                        // seconds, so 75600 is 21 hours and 10800 is 3 hours; the remaining
                        // arguments are interpreted by RequestTimeWindow.
                        RequestTimeWindow filter = new RequestTimeWindow(
                            (int) (System.currentTimeMillis() / 1000),
                            75600,
                            12,
                            10800,
                            1,
                            true
                        );
                        // Departures are restricted to the favorite's routes at its single stop.
                        int[] stopIds = new int[]{stopId};
                        StopDepartureHolder departures = App.getInstance().database.findStopDepartures(stopIds, routeIds, filter, true);
                        NativeStopTime[] stopTimes = departures.stopTimes;
                        // With no departures, the upper row is cleared and the lower row shows
                        // noDeparturesText, built from the query's total count and the number of
                        // routes. No timed refresh is set.
                        if (stopTimes.length <= 0) {
                            String routesToShow = FavoriteTextsKt.noDeparturesText(service.getResources(), departures.totalCount, routeIds.length, false, true);
                            views.setTextViewText(R.id.data, "");
                            views.setTextViewText(R.id.data2, routesToShow);
                            nextUpdate = Long.MAX_VALUE;
                        } else {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            SpannableStringBuilder ssb2 = new SpannableStringBuilder();
                            int length = stopTimes.length;
                            // Refresh right after the next upcoming departure, or never if there is none
                            nextUpdate = Long.MAX_VALUE;
                            for (int i2 = 0; i2 < length; ++i2) {
                                NativeStopTime stopTime = stopTimes[i2];
                                // Arrival times are epoch seconds compared against milliseconds.
                                // The refresh lands 1.5 s after the first departure strictly in
                                // the future; for example, arrival 1000 s gives 1,001,500 ms.
                                if (stopTime.getArrivalTime() * 1000L > System.currentTimeMillis()) {
                                    nextUpdate = stopTime.getArrivalTime() * 1000L + 1500;
                                    break;
                                }
                            }
                            int length2 = stopTimes.length;
                            // serious marks that the first departure at or after now has been
                            // written. Earlier times stay plain in the upper row, that first one
                            // is bold white at its end, and every later time goes to the lower
                            // row. Example: past A, then B and C upcoming give upper "A  B " with
                            // B bold and lower " C  ".
                            boolean serious = false;
                            SpannableStringBuilder builder2 = ssb;
                            int i3 = 0;
                            for (; i3 < length2; ++i3) {
                                NativeStopTime stopTime = stopTimes[i3];
                                if (!serious && stopTime.getArrivalTime() * 1000L >= System.currentTimeMillis()) {
                                    CharSequence time = WidgetUpdateService.formatArrivalTime(stopTime.getArrivalTime());
                                    builder2.append(time);
                                    // Both spans are set before the trailing space is appended, so
                                    // they cover only the time text.
                                    builder2.setSpan(new ForegroundColorSpan(Color.WHITE), builder2.length() - time.length(), builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder2.setSpan(new StyleSpan(Typeface.BOLD), builder2.length() - time.length(), builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder2.append(" ");
                                    builder2 = ssb2;
                                    builder2.append(" ");
                                    serious = true;
                                } else {
                                    builder2.append(WidgetUpdateService.formatArrivalTime(stopTime.getArrivalTime()));
                                    builder2.append("  ");
                                }
                            }
                            // If every time is in the past, serious never flips, so all times sit
                            // plain in the upper row and the lower row stays empty.
                            views.setTextViewText(R.id.data, ssb);
                            views.setTextViewText(R.id.data2, ssb2);
                        }
                        // Name, direction and origin are set whatever the departure outcome.
                        views.setTextViewText(R.id.name, builder);
                        views.setTextViewText(R.id.maindesc, directionName);
                        views.setTextViewText(R.id.subdesc, fromText);
                        views.setFloat(R.id.name, "setTextSize", service.textSizeFor(builder));
                    } else if (entry instanceof RouteSearchFavorite) {
                        // Route search: the name is joinNames of a one-element set holding the
                        // routes label, and the main line is that same label. The sub line is the
                        // filter wrapped in asterisks, so "abc" shows "*abc*", or a lone asterisk
                        // when the filter is null or empty.
                        RouteSearchFavorite routeSearchEntry = (RouteSearchFavorite) entry;
                        HashSet<String> set = new HashSet<>();
                        String maindesc = service.getString(R.string.routes);
                        set.add(service.getString(R.string.routes));
                        String name = AppExtensionsKt.joinNames(set);
                        String filter = routeSearchEntry.filter;
                        String subdesc = ((filter != null) && (filter.length() > 0)) ? "*" + routeSearchEntry.filter + "*" : "*";
                        views.setTextViewText(R.id.data, "");
                        views.setTextViewText(R.id.data2, "");
                        views.setTextViewText(R.id.data, "");
                        views.setTextViewText(R.id.data2, "");
                        views.setTextViewText(R.id.name, name);
                        views.setTextViewText(R.id.maindesc, maindesc);
                        views.setTextViewText(R.id.subdesc, subdesc);
                        views.setFloat(R.id.name, "setTextSize", service.textSizeFor(name));
                        nextUpdate = Long.MAX_VALUE;
                    } else if (entry instanceof StopFavorite) {
                        // Stop: the stop names are deduplicated in a set after trimming a trailing
                        // parenthesised part, so variants of one stop collapse to one name.
                        StopFavorite stopEntry = (StopFavorite) entry;
                        int[] stopIds = stopEntry.nativeStopIds;
                        NativeStop[] stops = App.getInstance().database.findStopsByNativeIds(stopIds);
                        HashSet<String> set = new HashSet<>();
                        for (NativeStop stop : stops) {
                            String name = stop.getName();
                            // Drop a trailing " (...)" suffix from the stop name
                            int length = name.length();
                            // Only names ending in ')' are cut, at the first '(' minus one
                            // character. "Main Sq (A)" has '(' at index 8 and becomes "Main Sq". A
                            // '(' at index 0 or 1 leaves the name whole.
                            if ((length != 0) && (name.charAt(length - 1) == ')')) {
                                int tmpIdx = StringsKt.indexOf(name, "(", 0, false);
                                if (tmpIdx > 1) {
                                    name = name.substring(0, tmpIdx - 1);
                                }
                            }
                            set.add(name);
                        }
                        String mainText;
                        String descText;
                        String subText = "?";
                        // Several stops: the description joins the distinct names in HashSet
                        // order, which is unspecified, and the sub line is the plural count, with
                        // the count passed as both quantity and format argument. One stop: its
                        // untrimmed name and location description. None: question marks.
                        if (stops.length > 1) {
                            mainText = AppExtensionsKt.joinNames(set);
                            descText = TextUtils.join(", ", set);
                            subText = service.getResources().getQuantityString(R.plurals.x_stops, stops.length, stops.length);
                        } else if (stops.length == 1) {
                            mainText = AppExtensionsKt.joinNames(set);
                            descText = stops[0].getName();
                            subText = stops[0].getLocationDescription();
                        } else {
                            mainText = "?";
                            descText = "?";
                        }

                        {
                            // Same time window as for route favorites, but with null instead of
                            // route ids.
                            RequestTimeWindow filter = new RequestTimeWindow(
                                (int) (System.currentTimeMillis() / 1000),
                                75600,
                                12,
                                10800,
                                1,
                                true
                            );
                            StopDepartureHolder departures = App.getInstance().database.findStopDepartures(stopIds, null, filter, true);
                            NativeStopTime[] stopTimes = departures.stopTimes;
                            // With no departures, the upper row is empty and the near-future
                            // notice goes below; there is no timed refresh.
                            if (stopTimes.length <= 0) {
                                views.setTextViewText(R.id.data, "");
                                views.setTextViewText(R.id.data2, service.getString(R.string.no_departures_near_future));
                                nextUpdate = Long.MAX_VALUE;
                            } else {
                                SpannableStringBuilder ssb = new SpannableStringBuilder();
                                SpannableStringBuilder ssb2 = new SpannableStringBuilder();

                                int length = stopTimes.length;
                                // Refresh right after the next upcoming departure, or never if there is none
                                nextUpdate = Long.MAX_VALUE;
                                for (int i = 0; i < length; ++i) {
                                    NativeStopTime stopTime = stopTimes[i];
                                    if (stopTime.getArrivalTime() * 1000L > System.currentTimeMillis()) {
                                        nextUpdate = stopTime.getArrivalTime() * 1000L + 1500;
                                        break;
                                    }
                                }

                                int length2 = stopTimes.length;
                                boolean serious = false;
                                SpannableStringBuilder builder = ssb;
                                int i3 = 0;
                                // Unlike the route branch, each time is preceded by its line name,
                                // in the route's opaque colour, and a colon. After the switch to
                                // ssb2, those prefixes go to the lower row too; the upper/lower
                                // split otherwise matches the route branch.
                                for (; i3 < length2; ++i3) {
                                    NativeStopTime stopTime = stopTimes[i3];
                                    builder.append(stopTime.getRouteLine().getName());
                                    builder.setSpan(
                                        new ForegroundColorSpan(ColorUtils.opaqueRouteColor(stopTime.getRouteLine().getRoute())),
                                        builder.length() - stopTime.getRouteLine().getName().length(),
                                        builder.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    );
                                    builder.append(":");
                                    if (!serious && stopTime.getArrivalTime() * 1000L >= System.currentTimeMillis()) {
                                        CharSequence time = WidgetUpdateService.formatArrivalTime(stopTime.getArrivalTime());
                                        builder.append(time);
                                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), builder.length() - time.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - time.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        builder.append(" ");
                                        builder = ssb2;
                                        builder.append(" ");
                                        serious = true;
                                    } else {
                                        builder.append(WidgetUpdateService.formatArrivalTime(stopTime.getArrivalTime()));
                                        builder.append("  ");
                                    }
                                }

                                views.setTextViewText(R.id.data, ssb);
                                views.setTextViewText(R.id.data2, ssb2);
                            }

                            // The stop texts are set regardless of whether any departures were
                            // found.
                            views.setTextViewText(R.id.name, mainText);
                            views.setTextViewText(R.id.maindesc, descText);
                            views.setTextViewText(R.id.subdesc, subText);
                            views.setFloat(R.id.name, "setTextSize", service.textSizeFor(mainText));
                        }
                    } else if (entry instanceof StopSearchFavorite) {
                        // Stop search: mode "nearby" picks the nearby-stops label, and any other
                        // mode, null included, picks the plain stops label. The sub line follows
                        // the same asterisk rule as route search.
                        StopSearchFavorite stopSearchEntry = (StopSearchFavorite) entry;
                        HashSet<String> builder = new HashSet<>();
                        String maindesc;
                        if ("nearby".equals(stopSearchEntry.mode)) {
                            maindesc = service.getString(R.string.nearby_stops);
                            builder.add(service.getString(R.string.nearby_stops));
                        } else {
                            maindesc = service.getString(R.string.stops);
                            builder.add(service.getString(R.string.stops));
                        }

                        String maintext = AppExtensionsKt.joinNames(builder);
                        String filter = stopSearchEntry.filter;
                        String subtext = ((filter != null) && (filter.length() > 0)) ? "*" + stopSearchEntry.filter + "*" : "*";
                        views.setTextViewText(R.id.data, "");
                        views.setTextViewText(R.id.data2, "");
                        views.setTextViewText(R.id.name, maintext);
                        views.setTextViewText(R.id.maindesc, maindesc);
                        views.setTextViewText(R.id.subdesc, subtext);
                        views.setFloat(R.id.name, "setTextSize", service.textSizeFor(maintext));
                        nextUpdate = Long.MAX_VALUE;
                    } else {
                        // Any other favorite type shows question marks and keeps the five-minute
                        // refresh set above.
                        views.setTextViewText(R.id.name, "?");
                        views.setTextViewText(R.id.maindesc, "?");
                        views.setTextViewText(R.id.subdesc, "?");
                        views.setFloat(R.id.name, "setTextSize", service.textSizeFor("?"));
                    }
                }

                // Pushes the views for this widget id only; this step is skipped when the favorite
                // was not found.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

            // The entry is looked up again by id under the store's lock, so an id removed in the
            // meantime is not written back. recalculateNextUpdate then refreshes the store-wide
            // minimum used for the alarm.
            WidgetStore store = service.store;
            int widgetId = widget.widgetId;
            synchronized (store) {
                WidgetStore.WidgetEntry w = store.widgets.get(widgetId);
                if (w != null) {
                    w.nextUpdate = nextUpdate;
                    store.recalculateNextUpdate();
                }
            }
        }
    }
}
