/*
 * Implements CompassHolder.Callback with no methods of its own, only holding the PushTokenHelper
 * passed at construction.
 */
package app.text.format;

import compass.holder.CompassHolder;
import app.push.PushTokenHelper;

public final class ArrivalsCallbackAdapter implements CompassHolder.Callback {

    public final PushTokenHelper pushTokenHelper;

    public ArrivalsCallbackAdapter(PushTokenHelper pushTokenHelper) {
        this.pushTokenHelper = pushTokenHelper;
    }
}
