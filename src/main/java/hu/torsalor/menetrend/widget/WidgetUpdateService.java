package hu.torsalor.menetrend.widget;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.text.format.TransitFormat;
import app.widget.FavoritesWidgetUpdater;
import app.widget.WidgetStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Redraws the favourites widgets that are due (WidgetStore.startUpdateService enqueues it, from
 * the alarm, the refresh button and favourite changes), then saves the store and sets the alarm
 * for the next due widget.
 */
public final class WidgetUpdateService extends JobIntentService {
    public final WidgetStore store = WidgetStore.InstanceHolder.instance;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        List<WidgetStore.WidgetEntry> entries = new ArrayList<>();
        // Takes a snapshot under the store's lock, so the widgets are drawn without holding it.
        synchronized (store) {
            for (int i = 0; i < store.widgets.size(); i++) {
                entries.add(store.widgets.valueAt(i));
            }
        }
        FavoritesWidgetUpdater updater = new FavoritesWidgetUpdater(this);
        for (WidgetStore.WidgetEntry entry : entries) {
            updater.updateWidget(entry);
        }
        // Saved only after every entry is updated; the alarm is then scheduled from that state.
        store.save();
        store.scheduleAlarm();
    }

    /** A departure time (epoch seconds) as the widget shows it: the time of day. */
    public static CharSequence formatArrivalTime(long seconds) {
        // Seconds are multiplied by 1000 as a long to give milliseconds; e.g. 1,700,000,000 s
        // gives 1,700,000,000,000 ms.
        return TransitFormat.formatTime(new Date(seconds * 1000L));
    }

    /** Text size (sp) for the widget's title: smaller as the title gets longer. */
    public float textSizeFor(CharSequence title) {
        int length = title.length();
        // Up to 3 characters 24sp, 4 to 8 characters 18sp, longer 14sp; e.g. "12" is 24sp and
        // "Terminal" is 18sp.
        return length <= 3 ? 24f : length <= 8 ? 18f : 14f;
    }
}
