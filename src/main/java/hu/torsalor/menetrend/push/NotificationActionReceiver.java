/*
 * Handles broadcasts from notification taps and dismissals. A tap first fires the PendingIntent
 * carried in the intent. Both actions then log an analytics event tagged with the intent's label,
 * and any other action is only written to the debug log.
 */
package hu.torsalor.menetrend.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsManager;
import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationActionReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    // This check has to come before the switch, because switching on a null String throws
    // NullPointerException.
    if (intent == null || intent.getAction() == null) {
      return;
    }
    switch (intent.getAction()) {
      case "hu.torsalor.menetrend.NOTIFICATION_CLICKED": {
        String analyticsLabel = intent.getStringExtra("analytics_label");
        PendingIntent pendingIntent = intent.getParcelableExtra("pending_intent");
        if (pendingIntent != null) {
          try {
            // If the PendingIntent was cancelled, the exception is only printed and the tap event
            // below is still logged.
            pendingIntent.send();
          } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
          }
        }
        // When the label is absent nothing is logged, and the method returns before reaching the
        // debug line at the end.
        if (analyticsLabel == null) {
          return;
        }
        AnalyticsManager.instance.logPushNotificationEvent("push_clicked", analyticsLabel);
        return;
      }
      case "hu.torsalor.menetrend.NOTIFICATION_DELETED": {
        String analyticsLabel = intent.getStringExtra("analytics_label");
        if (analyticsLabel == null) {
          return;
        }
        AnalyticsManager.instance.logPushNotificationEvent("push_dismissed", analyticsLabel);
        return;
      }
    }
    // Only an action that matches neither case reaches this line, because each case returns.
    Logger.debug("Invalid intent sent to NotificationActionReceiver: %s", intent.getAction());
  }
}
