/*
 * Callback invoked with the RouteVariantStop that was selected.
 */
package app.ui.distruptions.listeners;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantStop;

public interface StopSelectionListener {

    void onStopSelected(RouteVariantStop stop);
}
