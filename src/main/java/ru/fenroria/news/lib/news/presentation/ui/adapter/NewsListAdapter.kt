/*
 * Sends the item, rubric and tag taps from NewsAdapter to the callback, with no history listener.
 * loadMore, itemHelper and requestManager are passed on to NewsAdapter.
 */
package ru.fenroria.news.lib.news.presentation.ui.adapter

import com.bumptech.glide.RequestManager
import unnamed.AdapterCallback
import unnamed.AppComponent
import unnamed.Article
import unnamed.ItemHelper
import unnamed.NewsImageLoader
import unnamed.NewsListParams
import unnamed.RubricItem

/** The news of a news list, whose item, rubric and tag taps go to the callback. */
class NewsListAdapter(
    private val callback: AdapterCallback,
    loadMore: () -> Unit,
    itemHelper: ItemHelper,
    params: NewsListParams,
    newsImageLoader: NewsImageLoader,
    appComponent: AppComponent,
    requestManager: RequestManager,
    pageSize: Int
) : NewsAdapter(null, loadMore, itemHelper, requestManager) {

    /**
     * Passes the adapter position along, unlike the base hook.
     */
    override fun onItemClick(article: Article, position: Int) = callback.onItemClicked(article.id, position)

    /**
     * A missing name reaches the callback as an empty string, and the tag hook below does the
     * same.
     */
    override fun onRubricClick(rubric: RubricItem) = callback.onRubricClicked(rubric.id, rubric.name ?: "")

    override fun onTagClick(tag: RubricItem) = callback.onTagClicked(tag.id, tag.name ?: "")
}
