package app.ui.listener;

import schedule.data.ServiceAlert;

/**
 * Callback raised when a service alert row is chosen from the list.
 */
public interface SectionListener {
  void onItemSelected(ServiceAlert item);
}
