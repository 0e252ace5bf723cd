package app.api;

import common.util.ext.AppExtensionsKt;

public final class ClientHolder {
    /**
     * The client is created lazily on first access through ClientFactory.
     */
    public static final u.c client = AppExtensionsKt.lazy(ClientFactory.INSTANCE);
    public static final ClientHolder instance = null;
}
