/*
 * Shared heading value plus listener registration that starts and stops its updates.
 */
package compass.sensor;

import app.model.Accuracy;

public interface HeadingSource {

    Accuracy getHeading();

    void addListener(HeadingListener listener);

    void removeListener(HeadingListener listener);
}
