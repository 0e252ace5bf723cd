/*
 * A Kotlin one-argument function object: it returns Unit for a null argument and otherwise
 * rethrows the given throwable unchanged, getting past Java's checked-exception rule through a
 * generic cast.
 */
package app.map.route;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Rethrows the throwable it receives, if any. */
public final class ThrowableRethrower extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final ThrowableRethrower INSTANCE = new ThrowableRethrower();

    public ThrowableRethrower() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        try {
            if (throwable != null) {
                throw throwable;
            }
            return Unit.INSTANCE;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Throws any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
