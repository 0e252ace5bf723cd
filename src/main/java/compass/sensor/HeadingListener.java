/*
 * Called without arguments after a change; read the value via getHeading.
 */
package compass.sensor;

public interface HeadingListener {

    void onHeadingChanged();
}
