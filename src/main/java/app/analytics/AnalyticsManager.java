/*
 * Records app usage to Firebase Analytics through one shared instance. Loading the class gets the
 * Firebase handle and applies the stored consent, then launches a coroutine on the IO dispatcher
 * that fills in device and user properties. Event methods build a Bundle, some adding the
 * connection type and an online/offline flag, and log it under a "legacy_" event name. The click
 * helpers go through the static logEvent into the synchronized logUiInteraction. The property
 * setters lock the same instance that the startup coroutine locks for its own direct writes.
 * ConsentManager must be usable as soon as this class loads, because the initializer queries it.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.text.format.RealtimeProviderFactory;
import app.billing2.BillingManager;
import app.consent.ConsentManager;
import app.download.NetworkState;

import androidx.core.app.NotificationManagerCompat;

import hu.torsalor.menetrend.App;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;


public final class AnalyticsManager {
    public static final AnalyticsManager instance = new AnalyticsManager();

    /**
     * Assigned once in the static initializer from the application-wide Firebase instance. Events
     * and properties from both this class and ConsentManager go through it.
     */
    public static final FirebaseAnalytics firebase;

    static {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "FirebaseAnalytics.getInstance(App.getInstance())");
        firebase = firebaseAnalytics;

        // isAdsAllowed(false) is true for any stored answer, so the personalised-ads property is
        // set only once the user has answered. It is "true" only when that answer is "yes".
        if (ConsentManager.isAdsAllowed(false)) {
            String s = ConsentManager.isAdsPersonalised() ? "true" : "false";
            firebase.setUserProperty("allow_personalized_ads", s);
        }
        if (ConsentManager.isTosAccepted()) {
            // This code only switches collection on. Without accepted terms the collection setting
            // is left as it was.
            firebase.setAnalyticsCollectionEnabled(true);
        }

        // The coroutine body for the startup work. It runs on the IO dispatcher because it probes
        // the file system and reads preferences and notification settings.
        @DebugMetadata(
            c = "hu.torsalor.menetrend.helpers.analytics.AnalyticsManager$1",
            f = "AnalyticsManager.kt",
            l = {},
            m = "invokeSuspend"
        )
        final class InitJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            // Builds a fresh job for the given completion and runs its body at once, returning
            // Unit. The body contains no suspending calls.
            @Override
            public final Object invoke(CoroutineScope o1, Continuation<? super Unit> o2) {
                Continuation c = o2;
                Intrinsics.checkNotNullParameter(c, "completion");
                InitJob initJob = new InitJob(c);
                Unit unit = Unit.INSTANCE;
                initJob.invokeSuspend(unit);
                return unit;
            }

            public InitJob(Continuation c) {
                super(2, c);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> c) {
                Intrinsics.checkNotNullParameter(c, "completion");
                return (Continuation<Unit>) (Continuation) (new InitJob(c));
            }

            @Override
            public final Object invokeSuspend(Object o) {
                // Rethrows if the coroutine was resumed with a failure result, before any property
                // is touched.
                ResultKt.throwOnFailure(o);
                instance.logLocationPermission();
                // check rooted
                boolean rooted;
                // A device counts as rooted when the manufacturer matches a fixed value or the
                // build tags contain "test-keys" (case-sensitive). Otherwise every PATH entry is
                // searched for an su file.
                if (Intrinsics.areEqual(Build.MANUFACTURER, "Genymotion") ||
                    (Build.TAGS != null && StringsKt.contains(Build.TAGS, "test-keys", false))) {
                    rooted = true;
                } else {
                    String path = System.getenv("PATH");
                    // Throws if PATH is unset. That fails the whole coroutine before any of the
                    // later properties are written.
                    Intrinsics.checkNotNull(path);
                    rooted = false;
                    // Example: PATH "/sbin:/system/bin" checks /sbin/su, then /system/bin/su, and
                    // stops at the first one that exists.
                    for (String path2 : StringsKt.split(path, new String[]{":"}, false, 0)) {
                        File file = new File(path2, "su");
                        if (file.exists()) {
                            rooted = true;
                            break;
                        }
                    }
                }
                // happens only once per process
                synchronized (instance) {
                    String s = rooted ? "yes" : "no";
                    firebase.setUserProperty("xd_device_rooted", s);
                }

                // The property is "yes" when notifications are disabled for the app.
                instance.logNotificationsBlocked(!NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled());
                instance.logPurchaseState(BillingManager.INSTANCE.getLicenseType());

                // Loads ConsentManager's shared cache if it is still empty, the same lazy load its
                // own methods do, so the logged value matches what they see.
                if (ConsentManager.adsPersonalisationState == null) {
                    App app = App.getInstance();
                    Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
                    ConsentManager.adsPersonalisationState = app.userPrefs.getString("ads_personalisation_state", null);
                }
                instance.logAdsPersonalisation(ConsentManager.adsPersonalisationState);

                App app = App.getInstance();
                Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
                String locale = app.getCurrentLocaleId();
                Intrinsics.checkNotNullExpressionValue(locale, "App.getInstance().currentLocaleId");
                // Locale and region are written under the instance lock, as the synchronized
                // setters are, so these writes cannot interleave with other property updates.
                synchronized (instance) {
                    Intrinsics.checkNotNullParameter(locale, "locale");
                    firebase.setUserProperty("xd_app_locale", locale);
                }
                app = App.getInstance();
                Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
                String region = app.getRegionId();
                Intrinsics.checkNotNullExpressionValue(region, "App.getInstance().regionId");
                synchronized (instance) {
                    Intrinsics.checkNotNullParameter(region, "regionId");
                    firebase.setUserProperty("xd_region_id", region);
                }
                return Unit.INSTANCE;
            }
        }

        // Launched without waiting, so class loading finishes while these properties are still
        // being written in the background.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InitJob(null));
    }

    /**
     * Ad events carry context: the connection type and whether realtime data is shown. Unlike
     * logUiInteraction, this method is not synchronized.
     */
    public final void logAdEvent(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Bundle bundle = new Bundle();
        bundle.putString("xe_network_state", NetworkState.INSTANCE.getConnectionType());
        boolean realtimeOn;
        // The flag is "online" only when realtime is enabled app-wide and the user preference
        // (default true) is on. The preference is not read when the feature flag is off.
        if (RealtimeProviderFactory.realtimeEnabled) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            realtimeOn = true;
            realtimeOn &= app.defaultPrefs.getBoolean("show_realtime_data", true);
        } else {
            realtimeOn = false;
        }
        bundle.putString("xe_offline_mode", realtimeOn ? "online" : "offline");

        bundle.putString("ad_event_type", type);
        firebase.logEvent("legacy_ad_event", bundle);
    }

    /**
     * Target and extra are optional. A null one is left out of the bundle rather than stored as
     * null.
     */
    public final synchronized void logUiInteraction(String interactionType, String interactionTarget,
                                                    String interactionExtra) {
        Bundle bundle = new Bundle();
        bundle.putString("xe_network_state", NetworkState.INSTANCE.getConnectionType());
        boolean realtimeOn;
        if (RealtimeProviderFactory.realtimeEnabled) {
            App app = App.getInstance();
            Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
            realtimeOn = true;
            realtimeOn &= app.defaultPrefs.getBoolean("show_realtime_data", true);
        } else {
            realtimeOn = false;
        }
        bundle.putString("xe_offline_mode", realtimeOn ? "online" : "offline");

        bundle.putString("ui_interaction_type", interactionType);
        if (interactionTarget != null)
            bundle.putString("ui_interaction_target", interactionTarget);
        if (interactionExtra != null)
            bundle.putString("ui_interaction_extra", interactionExtra);
        firebase.logEvent("legacy_ui_interaction", bundle);
    }

    // ==== User properties ====

    public final synchronized void logLocationPermission() {
        // Re-read on every call, so calling this again after a permission change updates the
        // property.
        String s = App.getInstance().hasLocationPermission() ? "yes" : "no";
        firebase.setUserProperty("xd_location_permission", s);
    }

    public final synchronized void logNotificationsBlocked(boolean blocked) {
        String s = blocked ? "yes" : "no";
        firebase.setUserProperty("xd_notifications_blocked", s);
    }

    /**
     * The state may be null when no consent answer has been recorded; it is handed to Firebase
     * unchanged.
     */
    public final synchronized void logAdsPersonalisation(String personalisationState) {
        firebase.setUserProperty("xu_personalised_ads", personalisationState);
    }

    public final synchronized void logPurchaseState(String purchaseState) {
        Intrinsics.checkNotNullParameter(purchaseState, "purchaseState");
        firebase.setUserProperty("xu_purchase_state", purchaseState);
    }

    // == UI Interaction Log Events == //

    public static void logEvent(AnalyticsManager manager, String interactionType, String interactionTarget, String interactionExtra, int i2) {
        // Mask bits act as default flags: bit 2 clears the target and bit 4 clears the extra.
        // Callers pass 4 to keep their target and 6 to send only the interaction type.
        if ((i2 & 4) != 0) {
            interactionExtra = null;
        }
        if ((i2 & 2) != 0) {
            interactionTarget = null;
        }
        manager.logUiInteraction(interactionType, interactionTarget, null);
    }

    /**
     * Gives a readable name for a view or menu id. An id with no resource entry falls back to the
     * prefix plus the id, e.g. id 42 with prefix "button" gives "button_unk_42".
     */
    public final String resourceName(Context context, int id, String fallbackPrefix) {
        String resourceEntryName;
        try {
            resourceEntryName = context.getResources().getResourceEntryName(id);
            Intrinsics.checkNotNullExpressionValue(resourceEntryName, "context.resources.getResourceEntryName(id)");
        } catch (Resources.NotFoundException e1) {
            resourceEntryName = fallbackPrefix + "_unk_" + id;
        }
        return resourceEntryName;
    }

    public final void logAppWidgetEvent(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Bundle bundle = new Bundle();
        bundle.putString("app_widget_event_type", type);
        firebase.logEvent("legacy_app_widget_event", bundle);
    }

    public final void logButtonClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // A view with no id has id -1, which has no resource entry, so it is logged as
        // "button_unk_-1".
        logEvent(this, "button_click", resourceName(context, view.getId(), "button"), null, 4);
    }

    public final void logButtonAction(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        logEvent(this, "button_click", type, null, 4);
    }

    public final void logDialogClick(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        logEvent(this, "dialog_click", type, null, 4);
    }

    public final void logInfoWindowClick(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        logEvent(this, "infowindow_click", type, null, 4);
    }

    public final void logListItemClick(String itemType) {
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        logEvent(this, "list_item_click", itemType, null, 4);
    }

    public final void logListItemLongClick(String itemType) {
        Intrinsics.checkNotNullParameter(itemType, "itemType");
        logEvent(this, "list_item_longclick", itemType, null, 4);
    }

    public final void logMarkerClick(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        logEvent(this, "marker_click", type, null, 4);
    }

    public final void logMenuItemClick(Context context, MenuItem item) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        String itemName = resourceName(context, item.getItemId(), "menu");
        // Clicks on the home item and on two named menu items are not logged.
        if (!Intrinsics.areEqual(itemName, "home") &&
                !Intrinsics.areEqual(itemName, "menu_more_options") &&
                !Intrinsics.areEqual(itemName, "menu_map_settings")
        ) {
            // Checkable items report the opposite of their current checked state: a checked item
            // gives "off" and an unchecked one "on". Non-checkable items send no extra.
            String changeTo = !item.isCheckable() ? null : item.isChecked() ? "off" : "on";
            logUiInteraction("menu_item_click", itemName, changeTo);
        }
    }

    /**
     * Purchase, push and widget events carry only their own fields. They do not get the network
     * and realtime context that ad and UI events add.
     */
    public final void logPurchaseEvent(String type, String sku) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(sku, "sku");
        Bundle bundle = new Bundle();
        bundle.putString("purchase_event_type", type);
        bundle.putString("purchase_sku", sku);
        firebase.logEvent("legacy_purchase_event", bundle);
    }

    public final void logPushNotificationEvent(String type, String id) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        Bundle bundle = new Bundle();
        bundle.putString("push_notification_event_type", type);
        bundle.putString("push_notification_event_target", id);
        firebase.logEvent("legacy_push_notification_event", bundle);
    }

    public final void logStaticMap() {
        logEvent(this, "static_map", null, null, 6);
    }

    public final void logRefresh() {
        logEvent(this, "refresh", null, null, 6);
    }

    public final void logUndo(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        logEvent(this, "undo", null, null, 6);
    }

    // == Screen tracking == //

    public final void setCurrentScreen(Activity activity, String activityName, String fragmentName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        // Screen names get a "v1/" prefix. Activity "Main" with fragment "Map" gives
        // "v1/Main/Map"; without a fragment it is "v1/Main".
        String screenName = "v1/" + activityName;
        if (fragmentName != null)
            screenName = screenName + "/" + fragmentName;
        // Passing null as the class override lets Firebase use the activity's own class name.
        firebase.setCurrentScreen(activity, screenName, null);
    }
}
