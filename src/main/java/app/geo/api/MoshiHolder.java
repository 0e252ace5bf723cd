/*
 * Keeps one Moshi instance for JSON conversion, built lazily with default settings on first
 * access.
 */
package app.geo.api;

import com.squareup.moshi.Moshi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MoshiHolder {
    public static final MoshiHolder INSTANCE = null;
    public static final Lazy<Moshi> moshi = LazyKt.lazy(MoshiFactory.INSTANCE);

    public static final class MoshiFactory extends Lambda<Moshi> implements Function0<Moshi> {
        public static final MoshiFactory INSTANCE = new MoshiFactory();

        public MoshiFactory() {
            super(0);
        }

        @Override
        public final Moshi invoke() {
            // Nothing is registered, so only Moshi's built-in adapters are available.
            Moshi.Builder builder = new Moshi.Builder();
            return builder.build();
        }
    }
}
