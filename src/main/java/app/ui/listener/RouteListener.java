/*
 * Single callback that receives the selected news item.
 */
package app.ui.listener;

import app.news.data.NewsItem;

public interface RouteListener {
  void onRouteSelected(NewsItem item);
}
