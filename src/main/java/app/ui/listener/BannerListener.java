/*
 * Callbacks for an announcement banner being dismissed or its details being clicked.
 */
package app.ui.listener;

import hu.torsalor.menetrend.config.entities.AnnouncementConfig;

public interface BannerListener {
  void onBannerDismissed(AnnouncementConfig.BannerConfig banner);
  void onBannerDetailsClicked(AnnouncementConfig.BannerConfig banner);
}
