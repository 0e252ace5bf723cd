/*
 * Returns wall-clock milliseconds plus the settable offsetMillis; for example, an offset of 1000
 * reads one second ahead.
 */
package app.planner.api;

public final class Clock
{

    public static final long now()
    {
        return (long)System.currentTimeMillis() + offsetMillis;
    }

    public static final Clock INSTANCE = null;
    public static long maxTime = 0x7fffffffL;
    public static long offsetMillis = 0L;
}
