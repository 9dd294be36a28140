package unnamed

import android.content.Context
import io.reactivex.Single
import ru.fenroria.news.lib.core.exception.DataNotFoundException

/** The articles the user has opened, newest first, kept in the news storage. */
class HistoryInteractor(context: Context, private val api: NewsApi) {
    private val storage = context.getSharedPreferences("news", Context.MODE_PRIVATE)

    fun getIds(): List<Long> = storage.getString(HISTORY, "")!!.split(",").filter { it.isNotEmpty() }.map { it.toLong() }

    fun add(newsId: Long) {
        storage.edit().putString(HISTORY, (listOf(newsId) + getIds().minus(newsId)).joinToString(",")).apply()
    }

    /** A page of the opened articles; with none, DataNotFoundException. */
    fun getHistory(page: Int, pageSize: Int): Single<NewsModel> {
        val ids = getIds().drop(page * pageSize).take(pageSize)
        if (ids.isEmpty()) return if (page == 0) Single.error(DataNotFoundException()) else Single.just(NewsModel(ids))
        return api.news(mapOf("ids" to ids.joinToString(",")), 0, pageSize)
    }

    private companion object {
        const val HISTORY = "history"
    }
}
