/*
 * Single callback that receives the selected notice.
 */
package app.ui.listener;

import app.notice.DbNotice;

public interface StopListener {
  void onStopSelected(DbNotice item);
}
