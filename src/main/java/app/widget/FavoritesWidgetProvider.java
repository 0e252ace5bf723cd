/*
 * Handles home-screen widget broadcasts and keeps the shared WidgetStore singleton in line with
 * the system's widget ids. Updates mark known widgets as due, then save the store and arm its
 * alarm. Deletions drop entries, and restores move entries from old ids to new ids by position.
 * onReceive starts the update service for scheduled ticks and logs manual taps before the base
 * class dispatches to the callbacks. Each change to store.widgets happens under the store's
 * monitor, and save runs once after each loop.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsManager;

public class FavoritesWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A manual refresh tap is only logged here; the refresh itself depends on the update
        // action that the base class handles afterwards.
        if (intent.hasExtra("manual_update_click")) {
            AnalyticsManager.instance.logAppWidgetEvent("update_clicked");
        } else if (intent.hasExtra("scheduled_update_tick")) {
            // Scheduled ticks carry an empty id array, so nothing is marked due for them; the
            // update service is started directly to process the stored entries.
            WidgetStore.InstanceHolder.instance.startUpdateService();
        }

        // This must run after the checks so the base class still dispatches update, delete and
        // restore actions to the callbacks below.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetStore store = WidgetStore.InstanceHolder.instance;
        int i = 0;

        for (int length = appWidgetIds.length; i < length; ++i) {
            int appWidgetId = appWidgetIds[i];
            // Ids the store does not know have no favorite bound and are only logged. Known ids
            // get nextUpdate 0, which the updater treats as due at once.
            if (store.hasWidget(appWidgetId)) {
                store.markDue(appWidgetId);
            } else {
                AnalyticsManager.instance.logAppWidgetEvent("preview_added");
            }
        }

        // Persist first, then arm the alarm from the recalculated minimum. With any entry at 0
        // that minimum is already past, so scheduleAlarm starts the update service immediately.
        store.save();
        store.scheduleAlarm();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        WidgetStore store = WidgetStore.InstanceHolder.instance;
        int i = 0;

        for (int length = appWidgetIds.length; i < length; ++i) {
            int appWidgetId = appWidgetIds[i];
            if (store.hasWidget(appWidgetId)) {
                AnalyticsManager.instance.logAppWidgetEvent("deleted");
            } else {
                AnalyticsManager.instance.logAppWidgetEvent("preview_deleted");
            }

            // Removal happens under the store's monitor because other code locks the store while
            // it reads or writes widgets.
            synchronized (store) {
                WidgetStore.WidgetEntry entry = store.widgets.get(appWidgetId);
                if (entry != null) {
                    store.widgets.remove(appWidgetId);
                }
            }
        }

        store.save();

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        WidgetStore store = WidgetStore.InstanceHolder.instance;
        synchronized (store) {
            // All entries are collected and removed before any put, so an old id that is also a
            // new id is not clobbered. Example: old {5,6} and new {6,7} end with 6 holding old 5's
            // entry and 7 holding old 6's. Extra old ids are dropped, and extra new ids get
            // nothing.
            WidgetStore.WidgetEntry[] entries = new WidgetStore.WidgetEntry[oldWidgetIds.length];
            for (int i = 0; i < oldWidgetIds.length; ++i) {
                entries[i] = store.widgets.get(oldWidgetIds[i]);
                store.widgets.remove(oldWidgetIds[i]);
            }
            for (int i = 0; i < oldWidgetIds.length && i < newWidgetIds.length; ++i) {
                if (entries[i] != null) {
                    // The entry's own widgetId is rewritten too, because save builds the
                    // preference keys from it.
                    entries[i].widgetId = newWidgetIds[i];
                    store.widgets.put(newWidgetIds[i], entries[i]);
                }
            }
        }
        store.save();
        AnalyticsManager.instance.logAppWidgetEvent("restored");
    }
}
