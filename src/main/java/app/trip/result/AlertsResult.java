package app.trip.result;

import transit.model.Alert;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AlertsResult extends TimedResult {
    public final List<Alert> alerts;

    public AlertsResult(List<? extends Alert> serviceAlerts) {
        super(0);
        Intrinsics.checkNotNullParameter(serviceAlerts, "serviceAlerts");
        // This unchecked cast assumes the list is only read afterward, never given a different
        // Alert subtype.
        this.alerts = (List<Alert>) serviceAlerts;
    }
}
