/*
 * Supplies a Moshi instance that has the references JSON adapters added; as a zero-argument Kotlin
 * function it is the initializer that ClientHolder's lazy value runs.
 */
package app.api;

import app.references.json.ReferencesAdapterFactory;
import com.squareup.moshi.Moshi;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClientFactory extends Lambda<Moshi> implements Function0<Moshi> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        super(0);
    }

    @Override
    public Moshi invoke() {
        Moshi.Builder builder = new Moshi.Builder();
        builder.add(new ReferencesAdapterFactory());
        return builder.build();
    }
}
