/*
 * No-argument callback that a tracker calls after each location it sets.
 */
package app.location.tracker;

public interface TrackerListener {

    void onUpdate();
}
