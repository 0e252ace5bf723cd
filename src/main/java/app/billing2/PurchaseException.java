/*
 * A billing failure that carries the numeric response code and an origin label; both also appear
 * in the message, e.g. "responseCode: 7, origin: query".
 */
package app.billing2;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseException extends Exception {
    public final int responseCode;
    public final String origin;

    public PurchaseException(int responseCode, String origin) {
        super("responseCode: " + responseCode + ", origin: " + origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.responseCode = responseCode;
        this.origin = origin;
    }
}
