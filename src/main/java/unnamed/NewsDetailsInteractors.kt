package unnamed

import android.content.Context
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject

/** An article as the backend holds it: its blocks and, for a live one, its posts, oldest first. */
class NewsDetails(
    val id: Long,
    val title: String,
    val url: String,
    val live: Boolean,
    val comments: Long,
    val blocks: List<Any>,
    val posts: List<PostBlock>
)

class TitleBlock(val text: String)
class TextBlock(val text: String)
class ImageBlock(val url: String)
class LinkBlock(val text: String, val url: String)
class PhoneBlock(val phone: String)
class PostBlock(val id: Long, val text: String)
class CommentsBlock(val count: Long)
class PollBlock(val newsId: Long, val id: Long, val question: String, val answers: List<String>, val votes: List<Int>?)
object RateBlock
class DocumentItem(val url: String, val name: String, val extension: String)
class FeedbackItem(val url: String)

class GetNewsDetailsInteractor(private val api: NewsApi) {

    /** The article by id, else by alias; an unknown one is DataNotFoundException. */
    fun getDetails(id: Long?, alias: String?, regionId: Int): Single<NewsDetails> =
        api.get("/news/details", mapOf("id" to (id ?: ""), "alias" to (alias ?: ""), "region" to regionId)).map { it.toDetails() }

    private fun JSONObject.toDetails() = NewsDetails(
        getLong("id"), getString("title"), getString("url"), getBoolean("live"), getLong("comments"),
        getJSONArray("blocks").items { it.toBlock(getLong("id")) }, getJSONArray("posts").items { it.toPost() }
    )

    private fun JSONObject.toBlock(newsId: Long): Any = when (getString("type")) {
        "title" -> TitleBlock(getString("text"))
        "image" -> ImageBlock(getString("url"))
        "link" -> LinkBlock(getString("text"), getString("url"))
        "phone" -> PhoneBlock(getString("phone"))
        "document" -> DocumentItem(getString("url"), getString("name"), getString("extension"))
        "poll" -> PollBlock(newsId, getLong("id"), getString("question"), getJSONArray("answers").let { a -> (0 until a.length()).map { a.getString(it) } },
            optJSONArray("votes")?.let { v -> (0 until v.length()).map { v.getInt(it) } })
        "rate" -> RateBlock
        else -> TextBlock(getString("text"))
    }
}

private fun JSONObject.toPost() = PostBlock(getLong("id"), getString("text"))

private fun <T> JSONArray.items(map: (JSONObject) -> T) = (0 until length()).map { map(getJSONObject(it)) }

/** The posts a live article has gained after the last one shown. */
class GetNewsUpdatesInteractor(private val api: NewsApi) {
    fun getNewPosts(newsId: Long, afterPostId: Long): Single<List<PostBlock>> =
        api.get("/news/details/posts", mapOf("id" to newsId, "after" to afterPostId)).map { it.getJSONArray("posts").items { p -> p.toPost() } }
}

/** A poll's answer: the backend counts it and answers with the poll's votes. */
class SendPollDataInteractor(private val api: NewsApi) {
    fun vote(newsId: Long, pollId: Long, answer: Int): Single<List<Int>> =
        api.get("/news/details/vote", mapOf("id" to newsId, "poll" to pollId, "answer" to answer))
            .map { json -> json.getJSONArray("votes").let { v -> (0 until v.length()).map { v.getInt(it) } } }
}

class GetPollDataInteractor

/** The user's favorite articles, kept in the news storage. */
class SetFavoriteNewsInteractor(context: Context) {
    private val storage = context.getSharedPreferences("news", Context.MODE_PRIVATE)

    fun getFavorites(): List<Long> = storage.getString(FAVORITES, "")!!.split(",").filter { it.isNotEmpty() }.map { it.toLong() }

    fun isFavorite(newsId: Long) = newsId in getFavorites()

    fun setFavorite(newsId: Long, favorite: Boolean) {
        val ids = getFavorites().minus(newsId).let { if (favorite) listOf(newsId) + it else it }
        storage.edit().putString(FAVORITES, ids.joinToString(",")).apply()
    }

    private companion object {
        const val FAVORITES = "favorites"
    }
}

/** The favorites pager reads the same favorites. */
typealias FavoriteInteractor = SetFavoriteNewsInteractor

/** Marks an article read: the history takes it from the bus. */
class SetReadNewsDetailsNewsInteractor(private val eventBus: EventBus) {
    fun setRead(newsId: Long) = eventBus.postEvent(DetailsOpenedEvent(newsId))
}

/** The photos the gallery shows next, and the one it opens at. */
open class SetGalleryListInteractor {
    var photos: List<String> = emptyList()
    var position = 0

    fun setGallery(photos: List<String>, position: Int) {
        this.photos = photos
        this.position = position
    }
}
