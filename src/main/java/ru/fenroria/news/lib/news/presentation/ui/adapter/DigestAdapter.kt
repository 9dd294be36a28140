/*
 * Flattens the model's blocks into rows, each keeping the index of the block it came from. Section
 * headers bind as text, and news rows bind as horizontal lines of inflated news items. Photo,
 * video and story blocks bind as horizontal lines of Glide-loaded thumbnails. setData only
 * rebuilds the rows without notifying, so the caller has to refresh the adapter afterwards. Taps
 * report the block index so the listener can find the source block in the model.
 */
package ru.fenroria.news.lib.news.presentation.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ru.fenroria.news.R
import unnamed.AppComponent
import unnamed.Article
import unnamed.AutoController
import unnamed.DigestPhoto
import unnamed.DigestSection
import unnamed.HotNewController
import unnamed.ImageLoader
import unnamed.ItemHelper
import unnamed.LayoutType
import unnamed.MenuViewListener
import unnamed.NewsItemClickListener
import unnamed.NewsModel
import unnamed.PhotoDigest
import unnamed.SharedElementObserver
import unnamed.StoriesController
import unnamed.StoriesDigest
import unnamed.VideoDigest

/**
 * The digest as rows: each section's title, then its news in rows of as many columns as the layout
 * has (one on a phone, two on an upright tablet, three sideways), and the photo and video digests
 * as rows of thumbnails, the stories as their card.
 */
class DigestAdapter(
    viewPool: RecyclerView.RecycledViewPool,
    private val clickListener: NewsItemClickListener,
    private val menuListener: MenuViewListener,
    imageLoader: ImageLoader,
    appComponent: AppComponent,
    favoriteChecker: (Long) -> Boolean,
    autoController: AutoController,
    private val layoutType: LayoutType,
    sharedViewPool: SharedViewPool,
    private val glide: RequestManager,
    sharedElementObserver: SharedElementObserver,
    private val onAnchorView: (View) -> Unit,
    private val textSize: Float,
    hotNewController: HotNewController,
    storiesController: StoriesController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** A row of the digest's block at the model's position. */
    private class Row(val type: Int, val block: Int, val content: Any)

    /**
     * Rebuilt in full by setData. Empty until it is first called.
     */
    private var rows: List<Row> = emptyList()
    private val itemHelper = ItemHelper()

    fun setData(newsModel: NewsModel) {
        /**
         * Example: a section with five news in a two-column layout yields a header and three news
         * rows of 2, 2 and 1 items, all carrying the section's index i. Blocks of any other type
         * yield no rows but still use up an index.
         */
        rows = newsModel.items.flatMapIndexed { i, block ->
            when (block) {
                is DigestSection -> listOf(Row(HEADER, i, block)) + block.news.chunked(layoutType.columns).map { Row(NEWS, i, it) }
                is PhotoDigest -> listOf(Row(THUMBNAILS, i, block.photos))
                is VideoDigest -> listOf(Row(THUMBNAILS, i, block.videos))
                is StoriesDigest -> listOf(Row(STORIES, i, block.stories))
                else -> emptyList()
            }
        }
    }

    fun saveState(outState: Bundle) = Unit

    fun restoreState(bundle: Bundle?) = Unit

    override fun getItemCount() = rows.size

    /**
     * The row type doubles as the view type.
     */
    override fun getItemViewType(position: Int) = rows[position].type

    /**
     * Headers get a TextView at the adapter's text size. Every other type, story rows included,
     * gets an empty LinearLayout that is filled when bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == HEADER) TextView(parent.context).apply { textSize = this@DigestAdapter.textSize; id = R.id.sectionTitle }
            else LinearLayout(parent.context)
        ) {}.apply { itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row.type) {
            HEADER -> (holder.itemView as TextView).let { header ->
                val section = row.content as DigestSection
                header.text = section.title
                // A header with no rubric ignores taps. If the rubric has no name, the section
                // title is passed instead.
                header.setOnClickListener { section.rubric?.let { clickListener.onRubricSelected(it.id, it.name ?: section.title) } }
            }
            // The line is cleared because a recycled row holds the previous items' views. Each
            // item gets weight 1, so a last row with one news in a two-column layout stretches
            // that item across the full width.
            NEWS -> (holder.itemView as LinearLayout).let { line ->
                line.removeAllViews()
                (row.content as List<Article>).forEach { line.addView(newsView(line, it), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
            }
            else -> (holder.itemView as LinearLayout).let { line ->
                line.removeAllViews()
                (row.content as List<DigestPhoto>).forEach { photo ->
                    val image = ImageView(line.context).apply { contentDescription = photo.title }
                    // Story, photo and video rows all read their content as a list of DigestPhoto.
                    glide.load(photo.url).into(image)
                    image.setOnClickListener {
                        // Story thumbnails skip the anchor callback and report the block, the
                        // image view, the URL and the shared-element name. Photo and video
                        // thumbnails first pass the tapped view to onAnchorView, then report the
                        // block index.
                        if (row.type == STORIES) return@setOnClickListener clickListener.onPhotoClicked(row.block, image, photo.url, "shared_stories_id")
                        onAnchorView(it)
                        clickListener.onThumbnailClicked(row.block, photo.url, it)
                    }
                    // Each thumbnail is 200 pixels high, with an equal share of the width.
                    line.addView(image, LinearLayout.LayoutParams(0, 200, 1f))
                }
            }
        }
    }

    /** A news: its title opens it, its rubric the rubric's list, its theme the theme's list. */
    private fun newsView(parent: ViewGroup, article: Article): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false).apply {
            // textSize here is the adapter's own value, the same size the headers get.
            findViewById<TextView>(R.id.newsTitle).also { it.text = article.title; it.textSize = textSize }
            findViewById<TextView>(R.id.newsDate).text = itemHelper.formatDate(article.date)
            // Only the first rubric and the first theme are shown. A rubric with no name passes an
            // empty string when tapped.
            article.rubrics.firstOrNull()?.let { rubric ->
                findViewById<TextView>(R.id.newsRubric).apply { text = rubric.name }
                    .setOnClickListener { clickListener.onRubricSelected(rubric.id, rubric.name ?: "") }
            }
            // The view was just inflated, so its tag container needs no clearing before the theme
            // is added.
            article.themes.firstOrNull()?.let { theme ->
                findViewById<LinearLayout>(R.id.newsTags).addView(TextView(context).apply {
                    text = theme.name
                    setOnClickListener { menuListener.onThemeSelected(theme) }
                })
            }
            // A tap anywhere else on the item opens the article by its id.
            setOnClickListener { clickListener.onItemClicked(article.id) }
        }

    companion object {
        /**
         * Row types. THUMBNAILS serves both the photo and the video digests.
         */
        private const val HEADER = 0
        private const val NEWS = 1
        private const val THUMBNAILS = 2
        private const val STORIES = 3
    }
}
