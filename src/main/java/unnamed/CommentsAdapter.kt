/*
 * Binds a news item's comment rows, plus an optional trailing loading row, and reports every tap
 * to the PresenterCallback. Each comment's indent depth is computed from the parent ids of the
 * comments in the list. Its like state and whether its actions are open are read from likes and
 * the callback only at bind time, so a change there shows only after a rebind such as updateRange.
 */
package unnamed

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsHeader
import ru.fenroria.news.lib.comments.domain.entity.CommentsLoadError
import ru.fenroria.news.lib.comments.domain.entity.ReplyForm

/**
 * A news item's comments: the header with their count, each comment indented by how deep it
 * answers; the selected one shows its actions (like, reply, report, delete). The last comment asks
 * for more; a failed page shows a row that loads it again.
 */
class CommentsAdapter(
    private val callback: PresenterCallback,
    private val likes: CommentsCounter,
    glide: RequestManager,
    private val textSize: Float,
    private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<CommentsAdapter.Holder>() {

    private var items: List<Any> = emptyList()
    private var loading = false
    /**
     * Rebuilt on each read; the loading row always comes after every item.
     */
    private val rows get() = if (loading) items + LOADING else items

    fun setLoadingState(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    fun showComments(comments: List<Any>) {
        items = comments
        notifyDataSetChanged()
    }

    fun updateRange(start: Int, count: Int) = notifyItemRangeChanged(start, count)

    /**
     * Replaces the list without notifying, so the rows change on screen only after a later notify
     * such as updateRange.
     */
    fun setItems(items: MutableList<Any>) {
        this.items = items
    }

    override fun getItemCount() = rows.size

    /**
     * The view type is a layout id that onCreateViewHolder inflates directly; header and
     * load-error rows fall back to the profile row layout.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        is Comment -> R.layout.item_comment
        is ReplyForm -> R.layout.item_comment_reply
        // Matched by equality, which for a plain Any is identity.
        LOADING -> R.layout.item_loading
        else -> R.layout.item_profile_row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = rows[position]) {
            is CommentsHeader -> holder.text(R.id.title, view.context.getString(R.string.comments_count, item.totalCount))
            CommentsLoadError -> {
                holder.text(R.id.title, view.context.getString(R.string.network_error))
                holder.text(R.id.text, view.context.getString(R.string.load_again)).setOnClickListener { callback.onRetry() }
            }
            is ReplyForm -> {
                view.findViewById<EditText>(R.id.replyText).doAfterTextChanged { item.text = it.toString() }
                // The typed text lives in the ReplyForm item; send passes only the parent id to
                // the callback.
                view.findViewById<View>(R.id.send).setOnClickListener { callback.onReplyClicked(item.parentId) }
            }
            is Comment -> {
                // Left padding grows with depth: depth 2 with a 16px indent gives 32px, and a
                // top-level comment gets 0.
                view.setPadding(depth(item) * view.resources.getDimensionPixelSize(R.dimen.comment_indent), 0, 0, 0)
                holder.text(R.id.title, item.username)
                holder.text(R.id.text, item.text).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                holder.text(R.id.date, item.date)
                // text returns the TextView, so the like count's view also carries the liked state
                // through isSelected.
                holder.text(R.id.like, item.likes.toString()).isSelected = likes.isLiked(item.id)
                ViewUtils.setVisible(view.findViewById(R.id.actions), callback.getCurrentComment()?.id == item.id)
                view.setOnClickListener { callback.selectComment(item.id) }
                // Sends the opposite of the state read at tap time, so each tap toggles the like.
                view.findViewById<View>(R.id.like).setOnClickListener { callback.setCommentLiked(item.id, !likes.isLiked(item.id)) }
                view.findViewById<View>(R.id.reply).setOnClickListener { callback.onReplyClicked(item.id) }
                view.findViewById<View>(R.id.report).setOnClickListener { callback.onCommentReported(item.id) }
                view.findViewById<View>(R.id.delete).setOnClickListener { callback.onCommentDeleted(item.id) }
                // Only the last Comment in items, found by identity, asks for more, so reply forms
                // or the loading row after it don't change which row triggers loading.
                if (item === items.lastOrNull { it is Comment }) onLoadMore()
            }
        }
    }

    /** How many comments up the thread this one answers. */
    private fun depth(comment: Comment): Int {
        // Maps each listed comment's id to its parent id and walks up from this one's parent,
        // stopping at parent id 0 or at an id not in the list. If C answers B (id 5) and B answers
        // A (id 3, parent 0), the walk yields 5, 3, 0 and keeps 5 and 3, so the depth is 2. A
        // parent 7 that is absent gives 7 and then null, so the depth is 1. The map is rebuilt on
        // every call.
        val parents = items.filterIsInstance<Comment>().associate { it.id to it.parentId }
        return generateSequence(comment.parentId) { parents[it] }.takeWhile { it != 0L }.count()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Returns the found view with its text set, so callers can chain further settings.
         */
        fun text(id: Int, text: String): TextView = itemView.findViewById<TextView>(id).also { it.text = text }
    }

    private companion object {
        val LOADING = Any()
    }
}

/** The comment list's header decoration. */
class HeaderDecorator : RecyclerView.ItemDecoration()
