/*
 * Shows one list joined from three parts kept in separate fields: the profile rows given to
 * setItems, the comments given to setComments, and an optional loading row at the end. Each setter
 * replaces only its own part and redraws the whole list. Every row read goes through items, which
 * joins the parts again. Profile, header and comment rows all go through RowHolder.bind, which
 * resets the row first.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsHeader

/**
 * A commentator's profile: the profile card, then the header with the comment count and the
 * comments; a tap on a comment opens its news' discussion, the last comment asks for more.
 */
class CommentatorProfileAdapter(
    private val onCommentClick: (commentId: Long, newsId: Long, newsUrl: String) -> Unit,
    private val isOwnProfile: Boolean,
    private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<CommentatorProfileAdapter.RowHolder>() {

    private var profile: List<Any> = emptyList()
    private var comments: List<Any> = emptyList()
    private var loadingMore = false

    /**
     * A getter, so the joined list is rebuilt on each read: 1 profile row and 20 comments give 21
     * rows, or 22 while loadingMore is set.
     */
    private val items get() = profile + comments + if (loadingMore) listOf(LOADING) else emptyList()

    fun setItems(items: List<Any>) {
        profile = items
        notifyDataSetChanged()
    }

    fun setComments(comments: List<Any>) {
        // Copies the list, so later changes to the caller's list don't reach the adapter.
        this.comments = ArrayList(comments)
        notifyDataSetChanged()
    }

    fun setLoadingMore(show: Boolean) {
        loadingMore = show
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] === LOADING) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(LayoutInflater.from(parent.context)
        .inflate(if (viewType == 1) R.layout.item_loading else R.layout.item_profile_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // The loading row matches no branch and keeps its layout as inflated. A comment row calls
        // onLoadMore when it is the last comment, counted after the profile rows: with 1 profile
        // row and 20 comments, binding position 20 asks for more.
        when (val item = items[position]) {
            is UserProfile -> {
                holder.bind(item.username, if (isOwnProfile) item.about else "", null) { }
                // Must come after bind, which hides the avatar on every row so that recycled
                // comment rows never show one.
                holder.avatar?.visibility = View.VISIBLE
                Glide.with(holder.itemView).load(item.avatarUrl).placeholder(R.drawable.avatar_unknown).into(holder.avatar!!)
            }
            is CommentsHeader -> holder.bind(holder.itemView.context.getString(R.string.comments_count, item.totalCount), "", null) { }
            is Comment -> holder.bind(item.newsTitle, item.text, item.date) { onCommentClick(item.id, item.newsId, item.newsUrl) }
                .also { if (position == comments.size + profile.size - 1) onLoadMore() }
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView? = view.findViewById(R.id.avatar)
        private val title: TextView? = view.findViewById(R.id.title)
        private val text: TextView? = view.findViewById(R.id.text)
        private val date: TextView? = view.findViewById(R.id.date)

        fun bind(title: String, text: String, date: String?, onClick: () -> Unit) {
            // Resets the avatar, all texts and the click listener, so a recycled row keeps nothing
            // from its last item; a null date shows as empty.
            avatar?.visibility = View.GONE
            this.title?.text = title
            this.text?.text = text
            this.date?.text = date.orEmpty()
            itemView.setOnClickListener { onClick() }
        }
    }

    private companion object {
        /**
         * A marker compared by identity, so no real item can pass for the loading row.
         */
        val LOADING = Any()
    }
}
