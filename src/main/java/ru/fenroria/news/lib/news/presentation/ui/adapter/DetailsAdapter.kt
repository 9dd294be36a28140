/*
 * Maps each block to one of three view kinds (image, poll or text) and binds it. Text sizes are
 * multiplied by the text-scale controller's scale. While the adapter is attached to a
 * RecyclerView, it listens to that controller and rebinds every row when the scale changes.
 * setItems only swaps the list, while updateBlocks also refreshes the views. A poll vote replaces
 * the poll block with a copy carrying the server's counts, then rebinds that row.
 */
package ru.fenroria.news.lib.news.presentation.ui.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ru.fenroria.news.lib.core.ads.pager.AdsUnitStorage
import ru.fenroria.news.lib.core.entity.NavigationHost
import ru.fenroria.news.lib.news.R
import unnamed.*

/** Shares the block views between the article pages. */
class SharedViewPool : RecyclerView.RecycledViewPool()

/**
 * The article's blocks: title, text, images, links, phone numbers, documents, live posts, polls,
 * the rate prompt and the comments entry; the text follows the text scale.
 */
class DetailsAdapter(
    private val clickListener: NewsDetailsClickListener,
    private val commentsListener: CommentsViewListener,
    private val pollListener: PollViewListener,
    private val testController: TestController,
    private val yesNoTestController: YesNoTestController,
    private val viewsCounter: ViewsCounter,
    private val textScaleController: TextScaleController,
    private val getPollDataInteractor: GetPollDataInteractor,
    private val sendPollDataInteractor: SendPollDataInteractor,
    private val authFacade: AuthFacade,
    private val requestManager: RequestManager,
    private val appRateController: AppRateController,
    private val autoController: AutoController,
    private val articleVotesController: ArticleVotesController,
    private val sharedViewPool: SharedViewPool,
    private val audioController: AudioController,
    private val onBlockAction: () -> Unit,
    private val imageLoader: ImageLoader,
    private val appComponent: AppComponent,
    private val commentsCounter: CommentsCounter,
    private val thumbnailLoader: ImageLoader,
    private val adsUnitStorage: AdsUnitStorage,
    private val siteId: Int,
    private val presenterCallback: PresenterCallback,
    private val pollImagesController: PollImagesController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setItems or updateBlocks is called. getItemCount treats null as empty, so the !!
    // reads in getItemViewType and onBindViewHolder are only reached once a list is set.
    private var items: List<Any>? = null
    // Kept in a field so that the same instance is passed to addListener and removeListener.
    private val onScaleChanged: () -> Unit = { notifyDataSetChanged() }

    fun getItems() = items

    // Replaces the list without notifying, so views only change at the next notify or rebind.
    fun setItems(items: List<Any>) {
        this.items = items
    }

    fun updateBlocks(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }

    fun setLoading(loading: Boolean) {}
    fun restoreState(state: Bundle?) {}
    fun saveState(state: Bundle) {}
    fun scrollInnerItem(itemPosition: Int, elementPosition: Int) {}

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        textScaleController.addListener(onScaleChanged)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        textScaleController.removeListener(onScaleChanged)
    }

    override fun getItemCount() = items?.size ?: 0

    // Only image and poll blocks get their own view kinds. Every other block, including unknown
    // types, is shown as text.
    override fun getItemViewType(position: Int) = when (items!![position]) {
        is ImageBlock -> IMAGE
        is PollBlock -> POLL
        else -> TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            IMAGE -> ImageView(parent.context).apply { adjustViewBounds = true }
            POLL -> LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
            else -> TextView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        val view = holder.itemView
        // A recycled view may still carry a listener from an earlier block, so it is cleared and
        // made unclickable first. setOnClickListener makes the view clickable again for the blocks
        // that need it.
        view.setOnClickListener(null)
        view.isClickable = false
        if (view is ImageView && item is ImageBlock) {
            requestManager.load(item.url).into(view)
            // The gallery index counts image blocks only. With blocks [text, image A, text, image
            // B], tapping B passes index 1.
            val images = items!!.filterIsInstance<ImageBlock>()
            view.setOnClickListener { clickListener.onGalleryImageClick(images.indexOf(item), item.url, it) }
            return
        }
        if (view is LinearLayout && item is PollBlock) return bindPoll(view, item, position)
        val text = view as TextView
        val res = view.resources
        // For example, a title at scale 1.5 gets 22 × 1.5 = 33 sp.
        text.textSize = (if (item is TitleBlock) TITLE_SIZE else TEXT_SIZE) * textScaleController.scale
        text.setTypeface(null, if (item is TitleBlock) Typeface.BOLD else Typeface.NORMAL)
        // Blocks with no case here show empty text.
        text.text = when (item) {
            is TitleBlock -> item.text
            is TextBlock -> item.text
            is PostBlock -> item.text
            is LinkBlock -> item.text
            is PhoneBlock -> item.phone
            is DocumentItem -> "${item.name}.${item.extension}"
            is RateBlock -> res.getString(R.string.rate_app)
            is CommentsBlock -> res.getQuantityString(R.plurals.comments, item.count.toInt(), item.count)
            else -> ""
        }
        // Only link, phone, document, rate and comments blocks become tappable. Every other block
        // stays unclickable from the reset above.
        when (item) {
            is LinkBlock -> view.setOnClickListener { clickListener.onLinkClick(item.url) }
            is PhoneBlock -> view.setOnClickListener { clickListener.onPhoneClick(item.phone) }
            is DocumentItem -> view.setOnClickListener { clickListener.onUrlClick(item.url) }
            is RateBlock -> view.setOnClickListener { (it.context as? NavigationHost)?.onRateRequested() }
            is CommentsBlock -> view.setOnClickListener { clickListener.onCommentsClick(0) }
        }
    }

    /** The question, then the answers: a tap sends the answer, and the answer's counts replace the poll's. */
    private fun bindPoll(view: LinearLayout, poll: PollBlock, position: Int) {
        // A recycled poll view still holds the previous rows, so they are removed first. Answers
        // show their counts once votes exist. For example, answers [Yes, No] with votes [3, 5]
        // read "Yes: 3" and "No: 5".
        view.removeAllViews()
        (listOf(poll.question) + poll.answers.mapIndexed { i, answer -> poll.votes?.let { "$answer: ${it[i]}" } ?: answer }).forEachIndexed { i, line ->
            view.addView(TextView(view.context).apply {
                text = line
                textSize = TEXT_SIZE * textScaleController.scale
                // Row 0 is the question, so row i maps to answer i - 1. The question row gets no
                // tap.
                if (i > 0) setOnClickListener { vote(poll, i - 1, position) }
            })
        }
    }

    private fun vote(poll: PollBlock, answer: Int, position: Int) {
        // On success, the poll is swapped by identity (===), so a distinct but equal block is left
        // alone. The row at the position captured when binding is then rebound, and onBlockAction
        // runs. A failure is reported to articleVotesController.
        sendPollDataInteractor.vote(poll.newsId, poll.id, answer).subscribe({ votes ->
            items = items?.map { if (it === poll) PollBlock(poll.newsId, poll.id, poll.question, poll.answers, votes) else it }
            notifyItemChanged(position)
            onBlockAction()
        }, { articleVotesController.onVoteFailed() })
    }

    private companion object {
        /**
         * View-type codes returned by getItemViewType. TEXT is the fallback.
         */
        const val TEXT = 0
        const val IMAGE = 1
        const val POLL = 2
        /**
         * Base sizes in sp, before the text scale is applied.
         */
        const val TITLE_SIZE = 22f
        const val TEXT_SIZE = 16f
    }
}
