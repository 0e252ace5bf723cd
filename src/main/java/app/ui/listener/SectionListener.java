/*
 * Single callback that receives the selected service alert.
 */
package app.ui.listener;

import transit.impl.bplanner.model.ServiceAlert;

public interface SectionListener {
  void onItemSelected(ServiceAlert item);
}
