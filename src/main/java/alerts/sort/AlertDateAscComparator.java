/*
 * Sorts service alerts by start time, earliest first; the shared INSTANCE holds no state, so one
 * object serves every sort.
 */
package alerts.sort;

import app.planner.api.RequestOptions;
import transit.impl.bplanner.model.ServiceAlert;

import hu.torsalor.menetrend.ui.main.information.servicealerts.ServiceAlertsFragment;

import java.util.Comparator;

public final class AlertDateAscComparator implements Comparator {
    public static final AlertDateAscComparator INSTANCE = new AlertDateAscComparator();

    @Override
    public final int compare(Object first, Object second) {
        ServiceAlert firstAlert = (ServiceAlert) first;
        ServiceAlert secondAlert = (ServiceAlert) second;
        RequestOptions requestOptions = ServiceAlertsFragment.loadConfig;
        long n = firstAlert.getStartTime();
        long n2 = secondAlert.getStartTime();
        // Branching instead of subtracting the two longs keeps the sign right for any values: 100
        // against 250 gives -1, and equal times give 0.
        if (n < n2) {
            return -1;
        }
        if (n == n2) {
            return 0;
        }
        return 1;
    }
}
