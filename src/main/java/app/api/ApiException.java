/*
 * A distinct IOException subtype with no state of its own.
 */
package app.api;

import java.io.IOException;

public final class ApiException extends IOException {
}
