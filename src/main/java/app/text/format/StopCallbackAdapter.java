/*
 * Implements CompassHolder.Listener without adding methods; it only keeps the PushTokenHelper
 * given to its constructor.
 */
package app.text.format;

import compass.holder.CompassHolder;
import app.push.PushTokenHelper;

public final class StopCallbackAdapter implements CompassHolder.Listener {

    public final PushTokenHelper dataSource;

    public StopCallbackAdapter(PushTokenHelper dataSource) {
        this.dataSource = dataSource;
    }
}
