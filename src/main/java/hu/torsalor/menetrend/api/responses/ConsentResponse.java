/*
 * Empty response type for the consent call; the reply has no mapped fields.
 */
package hu.torsalor.menetrend.api.responses;

public class ConsentResponse {
}
