/*
 * Defines paged comment loading and implements it for one user's comments from ProfileApi. Each
 * load cancels the running request; its answer clears the list for page 0 or appends otherwise,
 * then tells the listener. reload and loadMore call load with the stored userId.
 */
package ru.fenroria.news.lib.comments.domain.entity

import io.reactivex.disposables.Disposable
import unnamed.ProfileApi

/** Loads a list of comments page by page and tells its listener. */
interface CommentsLoader {

    val comments: List<Comment>

    fun setListener(listener: Callback)

    fun cancel()

    fun totalCount(): Int

    fun load(userId: Long, page: Int)

    fun reload()

    fun loadMore()

    interface Callback {
        fun onComments(comments: List<Comment>, forceUpdate: Boolean)

        fun onLoading(isLoading: Boolean)
    }
}

/**
 * Pages one user's comments from the backend; page 0 replaces the list (a forced update), later
 * pages add to it until the total is reached.
 */
class UserCommentsLoader(private val api: ProfileApi) : CommentsLoader {

    override val comments = ArrayList<Comment>()
    private var listener: CommentsLoader.Callback? = null
    private var request: Disposable? = null
    private var userId = 0L
    private var page = 0
    private var total = 0

    override fun setListener(listener: CommentsLoader.Callback) {
        this.listener = listener
    }

    override fun cancel() {
        request?.dispose()
        request = null
    }

    override fun totalCount() = total

    override fun load(userId: Long, page: Int) {
        this.userId = userId
        // Only the newest request can then change comments, page and total.
        cancel()
        listener?.onLoading(true)
        request = api.get("/comments/user", "userId" to userId, "page" to page).subscribe({ answer ->
            request = null
            if (page == 0) comments.clear()
            this.page = page
            total = answer.getInt("total")
            val list = answer.getJSONArray("comments")
            for (i in 0 until list.length()) comments.add(Comment(list.getJSONObject(i)))
            listener?.onLoading(false)
            listener?.onComments(comments, page == 0)
        }, {
            // A failure leaves page unchanged, so the next loadMore retries the same page.
            request = null
            listener?.onLoading(false)
        })
    }

    override fun reload() = load(userId, 0)

    override fun loadMore() {
        // Skips while a request runs or once total is reached; with 20 of 45 held after page 1, it
        // loads page 2.
        if (request == null && comments.size < total) load(userId, page + 1)
    }
}
