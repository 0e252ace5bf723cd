/*
 * A result holding only a type code; hasType is true when that code is nonzero.
 */
package app.trip.result;

public final class StatusResult extends TimedResult {
    public StatusResult(int type) {
        super(type);
    }
}
