package app.tripplan.api;

import common.AppExtensionsKt;

import kotlin.Lazy;

public final class GsonHolder {
    public static final GsonHolder INSTANCE = null;
    /**
     * The Gson instance is built on first access and then shared by every trip-plan service.
     */
    public static final Lazy gson = AppExtensionsKt.lazy(GsonFactory.INSTANCE);
}
