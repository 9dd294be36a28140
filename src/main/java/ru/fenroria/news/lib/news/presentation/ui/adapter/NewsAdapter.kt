/*
 * Keeps only the article entries of the model and binds each one to an inflated news item. A
 * loading row is appended while the loading flag is set. Binding the last article calls loadMore,
 * and requestedAt stops repeat calls for that position until setNews resets it. Subclasses
 * redirect item, rubric and tag taps through the protected hooks.
 */
package ru.fenroria.news.lib.news.presentation.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ru.fenroria.news.R
import unnamed.Article
import unnamed.ArticleItem
import unnamed.HistoryItemListener
import unnamed.ItemHelper
import unnamed.NewsModel
import unnamed.RubricItem

/**
 * The news of a list: title, date, rubric and tags; a loader row while the next page loads. Showing
 * the last news asks once for the next page.
 */
open class NewsAdapter(
    private val listener: HistoryItemListener?,
    private val loadMore: () -> Unit,
    private val itemHelper: ItemHelper,
    imageLoader: RequestManager,
    adsProgressSettings: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Article> = emptyList()
    private var loadingMore = false
    /** The position that last asked for the next page: a rebind of the same news asks no more. */
    private var requestedAt = -1

    fun setNews(newsModel: NewsModel) {
        // Non-article entries are dropped, so adapter positions count articles only.
        items = newsModel.items.filterIsInstance<ArticleItem>().map { it.article }
        // Reset so that a new list's last item can ask again, even when it ends at the same index.
        requestedAt = -1
        notifyDataSetChanged()
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
        notifyDataSetChanged()
    }

    /**
     * For example, 20 articles while loading gives 21 rows, and position 20 is the loader.
     */
    override fun getItemCount() = items.size + if (loadingMore) 1 else 0

    /**
     * 0 for a news item, 1 for the loader row that follows the articles.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.item_news else R.layout.item_loading, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loader row has nothing to bind.
        if (position >= items.size) return
        val article = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.newsTitle).text = article.title
        view.findViewById<TextView>(R.id.newsDate).text = itemHelper.formatDate(article.date)
        view.findViewById<TextView>(R.id.newsRubric).apply {
            // With no rubric, the text is null and taps do nothing.
            text = article.rubrics.firstOrNull()?.name
            setOnClickListener { article.rubrics.firstOrNull()?.let { onRubricClick(it) } }
        }
        view.findViewById<LinearLayout>(R.id.newsTags).apply {
            // Cleared because a recycled item still holds the previous article's tags.
            removeAllViews()
            article.tags.forEach { tag -> addView(TextView(context).apply { text = tag.name; setOnClickListener { onTagClick(tag) } }) }
        }
        view.setOnClickListener { onItemClick(article, position) }
        // With 20 articles, binding position 19 calls loadMore once. Scrolling back and rebinding
        // 19 does not call it again until setNews supplies a new list.
        if (position == items.size - 1 && requestedAt != position) {
            requestedAt = position
            loadMore()
        }
    }

    protected open fun onItemClick(article: Article, position: Int) {
        // The default reports the id with 0 and ignores the position.
        listener?.onNewsClick(article.id, 0)
    }

    protected open fun onRubricClick(rubric: RubricItem) {}

    protected open fun onTagClick(tag: RubricItem) {}
}
