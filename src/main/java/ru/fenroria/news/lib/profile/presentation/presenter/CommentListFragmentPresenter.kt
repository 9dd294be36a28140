package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import org.json.JSONObject
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsHeader
import ru.fenroria.news.lib.comments.domain.entity.CommentsLoadError
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.comments.domain.entity.ReplyForm
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.profile.presentation.view.CommentListFragmentView
import unnamed.AuthFacade
import unnamed.PreferencesFacade
import unnamed.Screens

/**
 * A news item's comments as a tree under the header with their count, a page at a time; opened at
 * commentId, it loads pages until that comment arrives and scrolls to it. Likes, replies, reports
 * and deletions go to the comments backend and change the list once it answers; a guest is sent
 * to the login first.
 */
@InjectViewState
class CommentListFragmentPresenter(
    private val newsId: Long,
    private val commentId: Long,
    private val regionId: Int,
    private val router: Router?,
    private val authFacade: AuthFacade,
    private val commentsSettings: CommentsSettings,
    private val preferencesFacade: PreferencesFacade,
    private val isTablet: Boolean
) : BasePresenter<CommentListFragmentView>() {

    private val comments = ArrayList<Comment>()
    private var total = 0
    private var page = -1
    private var loading = false
    private var failed = false
    private var scrolled = commentId == 0L
    private var selected: Comment? = null
    private var replyForm: ReplyForm? = null
    private var firstVisible = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showLoading(true)
        load(0)
    }

    private fun load(page: Int) {
        loading = true
        viewState.onLoadingChanged(true)
        addToComposite(commentsSettings.api!!.get("/comments/news", "newsId" to newsId, "page" to page).subscribe({ answer ->
            if (page == 0) comments.clear()
            this.page = page
            total = answer.getInt("total")
            val list = answer.getJSONArray("comments")
            for (i in 0 until list.length()) comments.add(Comment(list.getJSONObject(i)))
            onLoaded(false)
        }, { onLoaded(true) }))
    }

    private fun onLoaded(failed: Boolean) {
        loading = false
        this.failed = failed
        viewState.showLoading(false)
        viewState.setRefreshing(false)
        viewState.onLoadingChanged(false)
        show()
        if (!scrolled) scrollToComment()
    }

    private fun scrollToComment() {
        val target = comments.firstOrNull { it.id == commentId }
        if (target == null && !failed && comments.size < total) return load(page + 1)
        scrolled = true
        selected = target ?: return
        show()
        viewState.scrollWithHeaderOffset(items().indexOf(target))
    }

    /** The header, the comments (a reply form under the comment being answered), and a failed page's retry row. */
    private fun items(): List<Any> = listOf(CommentsHeader(total)) +
        comments.flatMap { if (it.id == replyForm?.parentId) listOf(it, replyForm!!) else listOf(it) } +
        if (failed) listOf(CommentsLoadError) else emptyList()

    private fun show() = viewState.showComments(items())

    fun currentComment(): Comment? = selected

    fun firstVisiblePosition() = firstVisible

    fun onFirstVisiblePositionChanged(position: Int) {
        firstVisible = position
    }

    fun onResume() {
        if (firstVisible > 0) viewState.scrollToPosition(firstVisible)
    }

    /** The list's end was reached: the next page, if there is one. */
    fun onListEndReached() = onLoadMore()

    /** Loads the page that failed again. */
    fun onRetry() = load(page + 1)

    fun refresh() {
        viewState.setRefreshing(true)
        load(0)
    }

    fun onLoadMore() {
        if (!loading && !failed && comments.size < total) load(page + 1)
    }

    fun selectComment(commentId: Long) {
        selected = comments.firstOrNull { it.id == commentId }
        show()
    }

    fun onItemSelected(position: Int) {
        (items().getOrNull(position) as? Comment)?.let { selectComment(it.id) }
    }

    fun likeComment(commentId: Long, liked: Boolean) = send("like", "commentId" to commentId, "liked" to liked) { answer ->
        comments[comments.indexOfFirst { it.id == commentId }] = Comment(answer)
        viewState.updateLikeState(commentId, liked)
    }

    fun onCommentReported(commentId: Long) = send("report", "commentId" to commentId) { remove(commentId) }

    fun onCommentDeleted(commentId: Long) = send("delete", "commentId" to commentId) { remove(commentId) }

    /** The first tap opens a reply form under the comment; a tap with text in the form sends it. */
    fun onReplyClicked(commentId: Long) {
        val form = replyForm
        if (form == null || form.parentId != commentId || form.text.isBlank()) {
            replyForm = ReplyForm(commentId)
            return show()
        }
        send("reply", "parentId" to commentId, "text" to form.text) { answer ->
            replyForm = null
            comments.add(comments.indexOfFirst { it.id == commentId } + 1, Comment(answer))
            total++
        }
    }

    private fun send(action: String, vararg form: Pair<String, Any>, onDone: (JSONObject) -> Unit) {
        if (!authFacade.isAuthorized) {
            router?.navigateTo(Screens.userProfile())
            return
        }
        addToComposite(commentsSettings.api!!.post("/comments/$action", *form).subscribe({
            onDone(it)
            show()
        }, {}))
    }

    /** Drops the comment and the replies under it, which the tree no longer reaches. */
    private fun remove(commentId: Long) {
        val gone = hashSetOf(commentId)
        comments.forEach { if (it.parentId in gone) gone += it.id }
        comments.removeAll { it.id in gone }
        total -= gone.size
    }

    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }
}
