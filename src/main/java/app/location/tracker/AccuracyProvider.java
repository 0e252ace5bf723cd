/*
 * Supplies the accuracy mode string that trackers read when starting updates.
 */
package app.location.tracker;

public interface AccuracyProvider {

    String getAccuracy();
}
