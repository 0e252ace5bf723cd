/*
 * Hook for decoded types that need a fix-up step after Moshi fills their fields.
 */
package app.alerts.moshi;

public interface PostProcessable {
    void postProcess();
}
