package app.map.route;

import u.Unit;
import u.v.b.Function1;
import u.v.c.Lambda;

/** Rethrows the throwable it receives, if any. */
public final class ThrowableRethrower extends Lambda implements Function1<Throwable, Unit> {
    public static final ThrowableRethrower INSTANCE = new ThrowableRethrower();

    public ThrowableRethrower() {
        super(1);
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // A null argument returns Unit. Otherwise the throwable is thrown again unchanged, checked
        // exceptions included, through sneakyThrow.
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
        // The unchecked cast is erased at run time, so any throwable passes through undeclared;
        // nothing is ever returned.
        throw (T) thrown;
    }
}
