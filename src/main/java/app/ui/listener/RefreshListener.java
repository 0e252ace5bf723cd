/*
 * Single callback taking no arguments and returning nothing, invoked for a refresh.
 */
package app.ui.listener;

public interface RefreshListener {
  void onRefresh();
}
