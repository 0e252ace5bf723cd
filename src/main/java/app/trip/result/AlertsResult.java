package app.trip.result;

import app.transit.ServiceAlert;
import u.v.c.g;

import java.util.List;

public final class AlertsResult extends TimedResult {
    public final List<ServiceAlert> alerts;

    public AlertsResult(List<? extends ServiceAlert> serviceAlerts) {
        super(0);
        g.e(serviceAlerts, "serviceAlerts");
        // This unchecked cast assumes the list is only read afterward, never given a different
        // ServiceAlert subtype.
        this.alerts = (List<ServiceAlert>) serviceAlerts;
    }
}
