/*
 * Keeps one shared Gson, built by GsonFactory on its first access.
 */
package app.tripplan.api;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GsonHolder {
    public static final GsonHolder INSTANCE = null;
    public static final Lazy gson = LazyKt.lazy(GsonFactory.INSTANCE);
}
