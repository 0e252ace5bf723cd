package app.alerts.model;

import org.threeten.bp.Instant;

/**
 * Something an alert can point at, shown with a label and the time it was last updated.
 */
public interface AlertTarget {
    String getLabel();

    Instant getUpdatedAt();
}
