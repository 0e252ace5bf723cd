/*
 * Loads news from the configured RSS feeds and exposes the outcome as a NewsState in state.
 * Loading starts on construction. loadData fetches each enabled feed in turn on the IO dispatcher,
 * merges and sorts the items, then sets the result on the main thread.
 */
package app.news.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ConfigManager
import app.news.data.NewsItem
import app.news.data.RssFeed
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.config.entities.InformationConfig
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsListViewModel: ViewModel() {

    val rssFeeds = ConfigManager.informationConfig.rssFeeds.rssFeeds
    /**
     * A feed counts as enabled unless its news_feed_enabled_ preference with the feed id appended
     * is set to false.
     */
    fun isFeedEnabled(rssFeed: InformationConfig.RssNewsConfig.RssFeed) = App.getInstance().defaultPrefs.getBoolean("news_feed_enabled_${rssFeed.id}", true)

    val state = MutableLiveData<NewsState>()

    init {
        loadData(false)
    }

    sealed class NewsState {
        object LoadingState: NewsState()
        class SuccessState(val items: ArrayList<NewsItem>, val hasErrors: Boolean) : NewsState()
        object EmptyState: NewsState()
    }

    fun loadData(isSwipeDown: Boolean) = viewModelScope.launch(Dispatchers.Main) {
        // A swipe-down refresh keeps the current content on screen instead of showing the loading
        // state.
        if (!isSwipeDown)
            state.value = NewsState.LoadingState

        var feedErrorCount = 0
        var feedSuccessCount = 0

        val items = ArrayList<NewsItem>()

        withContext(Dispatchers.IO) {
            rssFeeds.forEach { rssFeed ->
                if (!isFeedEnabled(rssFeed))
                    return@forEach

                try {
                    items.addAll(RssFeed.fetchItems(
                            rssFeed.shortName.currentOrDefault(),
                            rssFeed.url.currentOrDefault())
                    )
                    feedSuccessCount++
                } catch (e: IOException) {
                    e.printStackTrace()
                    feedErrorCount++
                }
            }

            // Sorts newest first: the comparator swaps its arguments, and since compareValues
            // ranks null lowest, items without a date end up last.
            if (items.size > 1)
                items.sortWith(Comparator { item1, item2 -> compareValues(item2.publishedDate, item1.publishedDate) })
        }

        // EmptyState appears only when every enabled feed failed. With no feed enabled, both
        // counts are 0, which gives an empty SuccessState with hasErrors false. With one failure
        // out of two feeds, the result is a SuccessState with hasErrors true.
        if (feedSuccessCount <= 0 && feedErrorCount != 0)
            state.value = NewsState.EmptyState
        else
            state.value = NewsState.SuccessState(items, feedErrorCount > 0)
    }
}
