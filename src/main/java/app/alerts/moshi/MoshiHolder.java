/*
 * Holds one lazily built Moshi instance with the app's custom adapters registered; AlertsApi uses
 * it as Retrofit's JSON converter.
 */
package app.alerts.moshi;

import app.alerts.moshi.adapters.ColorAdapterFactory;
import app.alerts.moshi.adapters.PostProcessableAdapterFactory;
import app.alerts.moshi.adapters.StopIdAdapterFactory;

import com.squareup.moshi.Moshi;

import hu.torsalor.menetrend.transitx.distruptions.moshi.adapters.ColorAdapter;
import hu.torsalor.menetrend.transitx.distruptions.moshi.adapters.MoshiInstantAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MoshiHolder {
    // Never instantiated; only the static members are used.
    public static final MoshiHolder INSTANCE = null;
    /**
     * Built on the first getValue and reused after that.
     */
    public static final Lazy moshi = LazyKt.lazy(MoshiFactory.INSTANCE);

    public static final class MoshiFactory extends Lambda<Moshi> implements Function0<Moshi> {
        public static final MoshiFactory INSTANCE = new MoshiFactory();

        public MoshiFactory() {
            super(0);
        }

        @Override
        public final Moshi invoke() {
            Moshi.Builder builder = new Moshi.Builder();
            // Order matters: Moshi asks adapters and factories in the order they were added, so an
            // earlier one wins for any type it claims. PostProcessableAdapterFactory defers
            // through nextAdapter to those after it and to the built-ins.
            builder.add(new ColorAdapter());
            builder.add(new ColorAdapterFactory());
            builder.add(new StopIdAdapterFactory());
            builder.add(new PostProcessableAdapterFactory());
            builder.add(new MoshiInstantAdapter());
            return builder.build();
        }
    }
}
