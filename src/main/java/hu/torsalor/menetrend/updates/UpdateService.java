/*
 * Runs one schedule-data update per intent on the IntentService worker thread: it checks the
 * remote index, optionally downloads package updates, and reports the outcome. Progress flows
 * through updateProgress, which replaces the shared static updateState, queues a message that
 * handleMessage turns into the ongoing foreground notification (id 3829), and sends a local
 * broadcast. Every run that gets past the fetch step ends in showResult, which decides whether to
 * post a result notification (id 3830), logs analytics, and broadcasts UPDATE_FINISHED. onCreate
 * must build notificationBuilder and handler before any updateProgress call, because both are used
 * without null checks.
 */
package hu.torsalor.menetrend.updates;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import app.analytics.AnalyticsManager;
import app.push.NotificationChannels;
import app.update.UpdateProgressReporter;
import app.update.UpdateState;
import app.update.UpdateStatus;
import app.widget.WidgetStore;

import app.lib.ext.AppExtensionsKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.api.entities.FileInfo;
import hu.torsalor.menetrend.api.entities.PackageInfo;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.os.MessageHandler;

public class UpdateService extends IntentService implements MessageHandler.MessageHandlerCallback {
    /**
     * Static, so it is shared by every instance. showResult reads it to suppress manual-run
     * notifications for most result codes while it is true.
     */
    public static boolean updateRunning;
    /**
     * Latest snapshot, replaced rather than mutated by onHandleIntent, updateProgress and
     * showResult. It is the payload of each UPDATE_STATE_CHANGED broadcast.
     */
    public static UpdateStatus updateState = new UpdateStatus();
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public MessageHandler handler;

    /**
     * Message payload from updateProgress to handleMessage. progress -1 means indeterminate.
     * timestamp is captured when the progress is reported, and it becomes the notification's
     * "when" time.
     */
    public static class ProgressState {
        public String text;
        public int progress;
        public long timestamp;

        public ProgressState(String text, int progress, long timestamp) {
            this.text = text;
            this.progress = progress;
            this.timestamp = timestamp;
        }
    }

    public UpdateService() {
        super("UpdateService");

        // With redelivery on, the system re-sends the last intent if the process dies before
        // onHandleIntent returns, so an interrupted update is retried.
        setIntentRedelivery(true);
    }

    /**
     * Opens UpdateActivity on top of its declared parent back stack. ONE_SHOT and CANCEL_CURRENT
     * make the PendingIntent usable once and replace any earlier one built with request code 0.
     */
    public final PendingIntent createContentIntent() {
        Intent contentIntent = new Intent(this, UpdateActivity.class);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntentWithParentStack(contentIntent);
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Sends whatever updateState currently holds, so callers must assign the new state before
     * calling this.
     */
    public final void broadcastState() {
        Intent localIntent = new Intent();
        localIntent.setAction("hu.torsalor.menetrend.UPDATE_STATE_CHANGED");
        localIntent.putExtra("state", updateState);

        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    /**
     * state is a status key that UpdateStatus turns into display text. progress is 0 to 100, or -1
     * for an indeterminate bar, e.g. updateProgress("fetch_update", -1).
     */
    public final void updateProgress(String state, int progress) {
        updateState = new UpdateStatus(true, state, progress, null);

        final ProgressState progressState = new ProgressState(updateState.getStatusText(this), progress, System.currentTimeMillis());
        // What 1 is the only message code that handleMessage acts on.
        handler.obtainMessage(1, progressState).sendToTarget();

        broadcastState();
    }

    /**
     * code selects the notification text and analytics label, manual changes which codes notify,
     * and error is formatted into the error message. It also marks the run as finished in
     * updateState.
     */
    public final void showResult(String code, boolean manual, int error) {
        UpdateState state = new UpdateState(code, manual, error, System.currentTimeMillis());

        updateState = new UpdateStatus(false, null, -1, state);

        // Drops progress messages still queued, so a late one cannot repost the progress
        // notification after the result is shown.
        handler.removeMessages(1);

        boolean notificationsEnabled = NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
        boolean updatesChannelEnabled = NotificationChannels.INSTANCE.isChannelEnabled("v1_schedule_updates");

        // Both system switches must be on. For automatic runs, failed checks and "no updates" stay
        // silent. For manual runs, every code notifies while updateRunning is false; while it is
        // true, only "updates_available" and unknown codes notify. Example: automatic "no_updates"
        // gives false, so the else branch only cancels 3830.
        boolean showNotification = notificationsEnabled && updatesChannelEnabled && (
                manual
                        ? !updateRunning || (
                        !code.equals("update_check_failed") &&
                                !code.equals("no_updates") &&
                                !code.equals("updates_failed") &&
                                !code.equals("updates_installed")
                )
                        : !code.equals("update_check_failed") &&
                        !code.equals("no_updates")
        );

        // Maps result codes to analytics labels. Only "no_updates" is renamed, to
        // "no_updates_available", and any unrecognised code becomes "unknown".
        String pushType;
        switch (code) {
            case "updates_available": {
                pushType = "updates_available";
                break;
            }
            case "no_updates":
                pushType = "no_updates_available";
                break;
            case "update_check_failed":
                pushType = "update_check_failed";
                break;
            case "updates_failed":
                pushType = "updates_failed";
                break;
            case "updates_installed":
                pushType = "updates_installed";
                break;
            default:
                pushType = "unknown";
                break;
        }

        if (showNotification) {
            NotificationCompat.Builder docscanNotificationBuilder = new NotificationCompat.Builder(this, "v1_schedule_updates");
            // API 24 and newer show the app name in the notification header, so the title is only
            // set on older versions.
            docscanNotificationBuilder.setContentTitle(Build.VERSION.SDK_INT < 24 ? getString(R.string.app_name) : null);
            docscanNotificationBuilder.setWhen(System.currentTimeMillis());
            docscanNotificationBuilder.setSmallIcon(R.drawable.stat_notify_updates);
            // -1 is NotificationCompat.PRIORITY_LOW.
            docscanNotificationBuilder.setPriority(-1);
            docscanNotificationBuilder.setAutoCancel(true);
            docscanNotificationBuilder.setOnlyAlertOnce(true);

            PendingIntent contentIntent;
            switch (code) {
                case "updates_available":
                    contentIntent = createContentIntent();
                    docscanNotificationBuilder.setTicker(getString(R.string.update_notification_update_found));
                    docscanNotificationBuilder.setContentText(getString(R.string.update_notification_update_found));
                    break;
                case "update_check_failed":
                    contentIntent = createContentIntent();
                    docscanNotificationBuilder.setTicker(getString(R.string.update_notification_error, error));
                    docscanNotificationBuilder.setContentText(getString(R.string.update_notification_error, error));
                    break;
                case "no_updates":
                    contentIntent = createContentIntent();
                    docscanNotificationBuilder.setTicker(getString(R.string.update_notification_no_updates));
                    docscanNotificationBuilder.setContentText(getString(R.string.update_notification_no_updates));
                    break;
                case "updates_failed":
                    contentIntent = createContentIntent();
                    docscanNotificationBuilder.setTicker(getString(R.string.update_notification_error, error));
                    docscanNotificationBuilder.setContentText(getString(R.string.update_notification_error, error));
                    break;
                case "updates_installed":
                    // This case opens the app's launcher activity instead of UpdateActivity.
                    // CLEAR_TOP brings an existing instance forward, and the "ignore" extra is
                    // passed along.
                    final Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("ignore", true);
                    contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
                    docscanNotificationBuilder.setTicker(getString(R.string.update_notification_database_updated));
                    docscanNotificationBuilder.setContentText(getString(R.string.update_notification_database_updated));
                    break;
                default:
                    contentIntent = null;
                    break;
            }

            // contentIntent is null only in the default case, so unknown codes get a notification
            // with no tap action.
            if (contentIntent != null)
                docscanNotificationBuilder.setContentIntent(NotificationChannels.INSTANCE.createClickIntent(
                        App.getInstance(), 3830, pushType, contentIntent
                ));

            // The delete intent is attached for every code, so a dismissal is tracked with the
            // same pushType.
            docscanNotificationBuilder.setDeleteIntent(
                    NotificationChannels.INSTANCE.createDeleteIntent(App.getInstance(), 3830, pushType));

            notificationManager.notify(3830, docscanNotificationBuilder.build());

            AnalyticsManager.instance.logPushNotificationEvent("push_received", pushType);
        } else {
            // Removes any earlier result notification so an outdated outcome does not remain.
            // Analytics here record only suppression caused by the system switches, not by the
            // code rules above.
            notificationManager.cancel(3830);
            if (!notificationsEnabled) {
                AnalyticsManager.instance.logNotificationsBlocked(true);
                AnalyticsManager.instance.logPushNotificationEvent("push_blocked", pushType);
            }
            if (!updatesChannelEnabled) {
                AnalyticsManager.instance.logPushNotificationEvent("push_channel_disabled", pushType);
            }
        }

        // The state broadcast goes first so receivers see the final state before UPDATE_FINISHED
        // arrives with the UpdateState result.
        broadcastState();

        Intent localIntent = new Intent();
        localIntent.setAction("hu.torsalor.menetrend.UPDATE_FINISHED");
        localIntent.putExtra("result", state);

        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ProgressState progressState = (ProgressState) msg.obj;

            notificationBuilder.setContentText(progressState.text);
            // -1 switches to an indeterminate bar; any other value is shown out of 100.
            if (progressState.progress != -1)
                notificationBuilder.setProgress(100, progressState.progress, false);
            else
                notificationBuilder.setProgress(100, 0, true);
            notificationBuilder.setWhen(progressState.timestamp);

            // Reposts under the same id used by startForeground, so the ongoing notification is
            // updated in place.
            notificationManager.notify(3829, notificationBuilder.build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Channels must exist before any notification is posted on "v1_schedule_updates".
        NotificationChannels.INSTANCE.createChannels();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this, "v1_schedule_updates");
        notificationBuilder.setSmallIcon(R.drawable.stat_notify_updates);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setContentTitle(Build.VERSION.SDK_INT < 24 ? getString(R.string.app_name) : null);
        notificationBuilder.setContentText(getString(R.string.looking_for_updates));
        notificationBuilder.setContentIntent(NotificationChannels.INSTANCE.createClickIntent(
                App.getInstance(), 3829, "update_in_progress", createContentIntent()
        ));
        // Max 0 with indeterminate true shows a spinner until the first handleMessage sets real
        // progress.
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setPriority(-1);
        notificationBuilder.setTicker((String) null);

        // Clears the previous run's result notification before the progress notification appears.
        notificationManager.cancel(3830);
        startForeground(3829, notificationBuilder.build());

        // Created after startForeground, so no progress message can be handled before
        // notificationBuilder exists.
        handler = new MessageHandler(this);

        AnalyticsManager.instance.logPushNotificationEvent("push_received", "update_in_progress");
        boolean notificationsEnabled = NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
        if (!notificationsEnabled) {
            AnalyticsManager.instance.logNotificationsBlocked(true);
            AnalyticsManager.instance.logPushNotificationEvent("push_blocked", "update_in_progress");
        }
    }

    /**
     * Returns early for each unmet precondition (null intent, repository not accessible, no main
     * database info, native loadState not 1) without broadcasting or calling showResult. All later
     * exits go through showResult.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) return;

        ContentManager manager = ContentManager.getInstance();
        if (!manager.isRepositoryAccessible()) {
            return;
        }
        if (manager.getMainDatabaseInfo(false) == null) {
            return;
        }
        if (transit.impl.vegas.Native.loadState != 1) {
            return;
        }

        // Passed to every showResult call below, so it affects notifications for the whole run.
        boolean manual = intent.getBooleanExtra("manual", false);

        // Marks the run active with no text and indeterminate progress before listeners receive
        // it.
        updateState = new UpdateStatus(true, null, -1, null);

        notificationManager.cancel(3830);

        Intent localIntent = new Intent();
        localIntent.setAction("hu.torsalor.menetrend.UPDATE_STARTED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

        broadcastState();

        try {
            updateProgress("fetch_update", -1);
            manager.downloadUpdateIndex();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed index fetch ends the run here, before the last-check preference is written.
            showResult("update_check_failed", manual, -1);
            return;
        }

        // Written only after a successful index download, so this timestamp records the last check
        // that succeeded.
        SharedPreferences.Editor appPreferences = App.getInstance().defaultPrefs.edit();
        appPreferences.putLong("repository_last_successful_check", System.currentTimeMillis());
        appPreferences.putInt("repository_last_successful_check_appversion", 8893);
        appPreferences.apply();

        if (!manager.isUpdatesAvailable()) {
            showResult("no_updates", manual, 0);
            return;
        }

        boolean connected;
        // force_download skips the network policy entirely.
        if (!intent.getBooleanExtra("force_download", false)) {
            String method = App.getInstance().defaultPrefs.getString("auto_update_method", "wifi");

            // Any unknown method falls into the "wifi" case. There the WiFi requirement applies
            // only when method is exactly "wifi". Example: method "any" with an active mobile
            // network gives connected = true, while "wifi" on mobile gives false. "notify" never
            // downloads.
            switch (method) {
                default:
                case "wifi": {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    connected = activeNetwork != null && activeNetwork.isConnected() &&
                            (!method.equals("wifi") || activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
                    break;
                }
                case "notify": {
                    connected = false;
                    break;
                }
            }
        } else {
            connected = true;
        }

        // check_only, or a network that fails the policy, ends in "updates_available" so the user
        // is told updates exist.
        if (connected && !intent.getBooleanExtra("check_only", false)) {
            // Snapshot of installed content versions before downloading. A package with no
            // installed version is recorded as 0, which later means "was not installed".
            HashMap<String, Integer> previousVersions = new HashMap<>();
            for (PackageInfo pack : manager.getPackages()) {
                previousVersions.put(pack.relative_path, pack.installed_version != null ? pack.installed_version.content_version : 0);
            }

            try {
                updateProgress("downloading_update", 0);

                UpdateProgressReporter progressReporter = new UpdateProgressReporter(this);

                // When package_paths is given, only those packages are updated, and paths that
                // getPackage cannot resolve are skipped. Otherwise every package is updated.
                ArrayList<String> packagePaths = intent.getStringArrayListExtra("package_paths");
                List<PackageInfo> updatingPackages;
                if (packagePaths != null) {
                    updatingPackages = new ArrayList<>();
                    for (String path : packagePaths) {
                        PackageInfo pack = manager.getPackage(path);
                        if (pack != null) updatingPackages.add(pack);
                    }
                } else {
                    updatingPackages = manager.getPackages();
                }

                // Update choices are made before downloadUpdates runs over the selected packages.
                manager.selectBestUpdatesForPackages();
                manager.downloadUpdates(updatingPackages, progressReporter);
            } catch (IOException e) {
                // Download errors are only printed. The run still finalizes, and the result is
                // taken from what actually got installed and from isUpdatesAvailable.
                e.printStackTrace();
            }

            updateProgress("finalizing_update", -1);

            PackageInfo packMainDb = manager.getPackage("maps/main.map");
            PackageInfo packRenderTheme = manager.getPackage("maps/render.xml");

            int oldMapVersion = previousVersions.containsKey("maps/main.map") ? previousVersions.get("maps/main.map") : 0;
            int oldRenderVersion = previousVersions.containsKey("maps/render.xml") ? previousVersions.get("maps/render.xml") : 0;
            int newMapVersion = packMainDb.installed_version != null ? packMainDb.installed_version.content_version : 0;
            int newRenderVersion = packRenderTheme.installed_version != null ? packRenderTheme.installed_version.content_version : 0;

            boolean oldMapAvailable = oldMapVersion != 0;
            boolean oldRenderAvailable = oldRenderVersion != 0;
            boolean newMapAvailable = newMapVersion > 0;
            boolean newRenderAvailable = newRenderVersion > 0;

            // Map data listeners are triggered only if the map or render package version rose.
            // Example: map 0 to 5 with render 3 to 3 triggers it, and since both are now present
            // and the old map was missing, map_type is set to "offline".
            if (newMapVersion > oldMapVersion || newRenderVersion > oldRenderVersion) {
                AppExtensionsKt.onMapDataChanged();

                if (newMapAvailable && newRenderAvailable && (!oldMapAvailable || !oldRenderAvailable)) {
                    App.getInstance().defaultPrefs.putString("map_type", "offline");
                }
            }

            // True if any package's installed content version rose above its snapshot value. For
            // example, a package going from 0 to 2 counts, while one that stays at 2 does not.
            boolean anythingUpdated = false;
            for (PackageInfo pack : manager.getPackages()) {
                int oldVersion = previousVersions.containsKey(pack.relative_path) ? previousVersions.get(pack.relative_path) : 0;
                if (pack.installed_version != null && pack.installed_version.content_version > oldVersion) {
                    anythingUpdated = true;
                    break;
                }
            }
            if (anythingUpdated) {
                try {
                    // Refetches the index after a change, so the isUpdatesAvailable check below
                    // reflects the new installs. A failure here is only printed.
                    manager.downloadUpdateIndex();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                WidgetStore widget = WidgetStore.InstanceHolder.instance;
                // After new data, every widget is marked due, the widget store is saved and its
                // alarm is rescheduled.
                widget.markAllDue();
                widget.save();
                widget.scheduleAlarm();
            }

            boolean updatesRemaining = manager.isUpdatesAvailable();

            // If updates remain after a manual run, it reports "updates_failed" with -3 when at
            // least one package advanced and -4 when none did. An automatic run reports
            // "updates_available" instead. With nothing left, it reports "updates_installed".
            if (updatesRemaining) {
                if (manual) {
                    showResult("updates_failed", manual,
                            anythingUpdated ? -3 : -4);
                } else {
                    showResult("updates_available", manual, 0);
                }
            } else {
                showResult("updates_installed", manual, 0);
            }
        } else {
            showResult("updates_available", manual, 0);
        }
    }

    @Override
    public void onDestroy() {
        // true removes the ongoing progress notification (3829) along with foreground status.
        stopForeground(true);

        super.onDestroy();
    }
}
