/*
 * Single callback for a click on a configured static link.
 */
package app.ui.listener;

import hu.torsalor.menetrend.config.entities.InformationConfig;

public interface LinkListener {
  void onLinkClicked(InformationConfig.StaticLinksConfig.StaticLink item);
}
