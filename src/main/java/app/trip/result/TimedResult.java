package app.trip.result;

/**
 * Base class for all Query results. Contains a type code and the moment in time that this result was created
 */

public abstract class TimedResult {
    /**
     * The creation time is set once, in epoch milliseconds, when the object is constructed.
     */
    public final long createdAt = System.currentTimeMillis();
    public final int type;

    public TimedResult(int type) {
        this.type = type;
    }
    
    /**
     * A type of 0 means no type; every subclass here except StatusResult passes 0.
     */
    public final boolean hasType() {
        return type != 0;
    }
}
