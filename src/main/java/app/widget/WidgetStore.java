/*
 * Keeps per-widget refresh state in a process-wide singleton backed by SharedPreferences, and
 * drives refreshes through an alarm and a queued update service. The constructor loads entries
 * from a comma-separated id list plus per-id keys, and save writes them back the same way.
 * nextUpdate caches the smallest entry time. scheduleAlarm turns it into an alarm, an immediate
 * service start when it is already past, or a cancellation. After an entry's time changes,
 * recalculateNextUpdate must run before scheduleAlarm, as markDue does.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseArray;

import androidx.core.app.JobIntentService;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.gui.widgets.FavoritesAppWidgetProvider;
import hu.torsalor.menetrend.widget.WidgetUpdateService;

public class WidgetStore {
    /**
     * Built on the first scheduleAlarm and then reused, so set and cancel always address the same
     * PendingIntent.
     */
    public PendingIntent alarmIntent;
    public SparseArray<WidgetEntry> widgets = new SparseArray<>();
    /**
     * Minimum of all entries' nextUpdate, or Long.MAX_VALUE when the store is empty; it is only
     * kept current by recalculateNextUpdate.
     */
    public long nextUpdate = Long.MAX_VALUE;
    public SharedPreferences prefs;
    public AlarmManager alarmManager;

    private WidgetStore() {
        Application application = App.getInstance();
        prefs = application.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        synchronized (this) {
            widgets.clear();
            // Stored form, for example "3,17" with keys such as widget_3_nextupdate. Missing
            // per-id keys default to no refresh and group and entry 0. An unparsable id is printed
            // and skipped without stopping the load.
            String string = prefs.getString("widget_ids", "");
            if (string.length() != 0) {
                String[] split = string.split(",");
                int ids = split.length;
                int i = 0;

                while (true) {
                    if (i >= ids) {
                        break;
                    }

                    string = split[i];

                    try {
                        int item = Integer.parseInt(string);
                        WidgetEntry w = new WidgetEntry();
                        w.widgetId = item;
                        w.nextUpdate = prefs.getLong("widget_" + w.widgetId + "_nextupdate", Long.MAX_VALUE);
                        w.favoriteGroupId = prefs.getLong("widget_" + w.widgetId + "_favorite_group_id", 0L);
                        w.favoriteEntryId = prefs.getLong("widget_" + w.widgetId + "_favorite_entry_id", 0L);
                        widgets.put(item, w);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ++i;
                }
            }
        }
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialised, so the first access reads
         * preferences on the calling thread.
         */
        public static WidgetStore instance = new WidgetStore();
    }

    public synchronized void markAllDue() {
        for (int i = 0; i < this.widgets.size(); ++i) {
            // 0 is always in the past, so every entry becomes due.
            widgets.valueAt(i).nextUpdate = 0L;
        }

        this.recalculateNextUpdate();
    }

    public final synchronized void recalculateNextUpdate() {
        nextUpdate = Long.MAX_VALUE;
        for (int i = 0; i < this.widgets.size(); ++i) {
            long w = widgets.valueAt(i).nextUpdate;
            if (w < nextUpdate) {
                nextUpdate = w;
            }
        }
    }

    public synchronized void markDue(int widgetId) {
        WidgetEntry w = this.widgets.get(widgetId);
        if (w != null) {
            w.nextUpdate = 0L;
            this.recalculateNextUpdate();
        }
    }

    public synchronized boolean hasWidget(int widgetId) {
        WidgetEntry w = this.widgets.get(widgetId);
        return (w != null);
    }

    public synchronized void scheduleAlarm() {
        if (alarmIntent == null) {
            Context context = App.getInstance();
            Uri data = new Uri.Builder()
                .scheme("data")
                .appendQueryParameter("app-widget-action", "scheduled-update")
                .build();
            Intent intent = new Intent(context, FavoritesAppWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setData(data);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[0]);
            intent.putExtra("scheduled_update_tick", true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmIntent = pendingIntent;
        }

        // A future minimum arms an RTC alarm, which does not wake the device. A minimum at or
        // before now cancels any pending alarm and enqueues the service instead. Long.MAX_VALUE
        // only cancels.
        if (nextUpdate < Long.MAX_VALUE) {
            if (nextUpdate > System.currentTimeMillis()) {
                alarmManager.set(AlarmManager.RTC, nextUpdate, alarmIntent);
            } else {
                alarmManager.cancel(alarmIntent);
                this.startUpdateService();
            }
        } else {
            alarmManager.cancel(alarmIntent);
        }
    }

    public void startUpdateService() {
        Intent intent = new Intent(App.getInstance(), WidgetUpdateService.class);
        App app = App.getInstance();
        // JobIntentService requires the same job id for a given service class on every enqueueWork
        // call; 1145 is that id.
        JobIntentService.enqueueWork(app, WidgetUpdateService.class, 1145, intent);
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs.edit();
        StringBuilder stringBuilder = new StringBuilder();

        int i;
        for (i = 0; i < widgets.size(); ++i) {
            stringBuilder.append(widgets.keyAt(i));
            stringBuilder.append(",");
        }

        // Drops the trailing comma, so "3,17," becomes "3,17". An empty store writes an empty
        // string, which the constructor reads as no widgets.
        if (stringBuilder.length() > 0) {
            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
        }

        editor.putString("widget_ids", stringBuilder.toString());

        // Per-entry keys are built from entry.widgetId, which must equal the SparseArray key for
        // the constructor to read them back.
        for (i = 0; i < widgets.size(); ++i) {
            WidgetEntry w = widgets.valueAt(i);
            editor.putLong("widget_" + w.widgetId + "_nextupdate", w.nextUpdate);
            editor.putLong("widget_" + w.widgetId + "_favorite_group_id", w.favoriteGroupId);
            editor.putLong("widget_" + w.widgetId + "_favorite_entry_id", w.favoriteEntryId);
        }

        // apply commits in memory at once and writes to disk asynchronously, so save does not
        // block on storage.
        editor.apply();
    }

    /**
     * nextUpdate is in epoch milliseconds, with 0 meaning due now and Long.MAX_VALUE meaning no
     * timed refresh.
     */
    public static class WidgetEntry {
        public int widgetId;
        public long nextUpdate;
        public long favoriteGroupId;
        public long favoriteEntryId;
    }
}
