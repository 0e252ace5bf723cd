/*
 * Listener for the user-place popup; it only logs an info window click under the "other" category.
 */
package app.map.overlay;

import app.analytics.AnalyticsManager;
import app.map.infowindow.DismissListener;

public final class UserPlaceTapCallback implements DismissListener {
    @Override // app.map.infowindow.DismissListener
    public void onDismiss() {
        AnalyticsManager.instance.logInfoWindowClick("other");
    }
}
