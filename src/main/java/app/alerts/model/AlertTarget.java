package app.alerts.model;

import y.b.a.d;

/**
 * Something an alert can point at, shown with a label and a location.
 */
public interface AlertTarget {
    String getLabel();

    d getLocation();
}
