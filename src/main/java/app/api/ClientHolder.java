/*
 * Holds one shared Moshi, built by ClientFactory on first access.
 */
package app.api;

import com.squareup.moshi.Moshi;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ClientHolder {
    public static final Lazy<Moshi> client = LazyKt.lazy(ClientFactory.INSTANCE);
    public static final ClientHolder instance = null;
}
