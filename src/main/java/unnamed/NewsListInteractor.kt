/*
 * Runs blocking OkHttp GET requests against the app's host plus a path on the io scheduler and
 * hands the parsed JSON to the main thread. A failed connection becomes
 * NoInternetConnectionException, a 404 becomes DataNotFoundException and any other non-2xx status
 * becomes IOException. news() adds page and limit to the query and turns the items into
 * ArticleItems through toArticle, toRubric and objects. NewsListInteractor builds that query from
 * NewsListParams, and GetMenuInteractor reads /menu with the same parsing helpers.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException

/** The news backend (CoreApp.getHost()): GET requests answered with JSON on the main thread. */
class NewsApi(private val app: CoreApp) {
    /**
     * One client per NewsApi, reused by every request this instance makes.
     */
    private val client = OkHttpClient()

    /** A failure after the screen has gone is dropped (tryOnError), not thrown at the app. */
    fun get(path: String, query: Map<String, Any>): Single<JSONObject> = Single.create<JSONObject> { emitter ->
        try {
            // fetch blocks the calling thread; the subscribeOn below puts it on an io thread.
            emitter.onSuccess(fetch(path, query))
        } catch (e: Exception) {
            // Any Exception reaches the subscriber here, including JSONException from parsing and
            // IllegalArgumentException from a malformed URL.
            emitter.tryOnError(e)
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private fun fetch(path: String, query: Map<String, Any>): JSONObject {
        // The path is appended as is, so it must start with "/" to form a valid URL.
        val url = HttpUrl.get(app.getHost() + path).newBuilder()
        // Values are stringified and empty ones are dropped, so {"rubric" to "", "page" to 0}
        // sends only page=0.
        query.filterValues { it.toString().isNotEmpty() }.forEach { (k, v) -> url.addQueryParameter(k, v.toString()) }
        // Only transport failures from execute become NoInternetConnectionException; HTTP status
        // errors are checked afterwards.
        val response = try {
            client.newCall(Request.Builder().url(url.build()).build()).execute()
        } catch (e: IOException) {
            throw NoInternetConnectionException(e)
        }
        // use closes the response even when one of the checks below throws.
        return response.use {
            // This is tested before isSuccessful so that 404 gets its own exception rather than
            // the generic IOException.
            if (it.code() == 404) throw DataNotFoundException()
            if (!it.isSuccessful) throw IOException("HTTP ${it.code()}")
            JSONObject(it.body()!!.string())
        }
    }

    /** A page of news; an empty first page is DataNotFoundException. */
    fun news(query: Map<String, Any>, page: Int, pageSize: Int): Single<NewsModel> =
        get("/news", query + mapOf("page" to page, "limit" to pageSize)).map { json ->
            val items = json.getJSONArray("items").objects { ArticleItem(it.toArticle()) }
            // Only an empty first page is an error; an empty later page comes back as an empty
            // NewsModel, marking the end of the list.
            if (items.isEmpty() && page == 0) throw DataNotFoundException()
            NewsModel(items)
        }

    /**
     * The get* calls throw JSONException when a key is missing, so one malformed item fails the
     * whole page.
     */
    fun JSONObject.toArticle() = Article(
        getLong("id"), getString("title"), getLong("date"), getJSONArray("rubrics").objects { it.toRubric() },
        getJSONArray("themes").objects { ThemeItem(it.getLong("id"), it.getString("alias"), it.getString("name")) },
        getJSONArray("tags").objects { it.toRubric() }, getString("format")
    )
}

internal fun JSONObject.toRubric() = RubricItem(getLong("id"), getString("alias"), getString("name"))

/**
 * Maps the elements in index order; an empty array gives an empty list, and a non-object element
 * throws JSONException.
 */
internal fun <T> JSONArray.objects(map: (JSONObject) -> T) = (0 until length()).map { map(getJSONObject(it)) }

/**
 * theme falls back to themeAlias only when theme is empty, and fields that are still empty are
 * dropped in fetch, so params with only rubric set send rubric, page and limit.
 */
class NewsListInteractor(private val api: NewsApi) {

    /** The page of the list's news, newest first; a search looks for the query in the titles. */
    fun getNews(params: NewsListParams, page: Int, pageSize: Int): Single<NewsModel> = api.news(
        mapOf(
            "rubric" to params.rubric, "theme" to params.theme.ifEmpty { params.themeAlias },
            "tag" to params.tag, "format" to params.format, "query" to params.query
        ), page, pageSize
    )
}

class GetMenuInteractor(private val api: NewsApi) {

    /**
     * The request carries no query; the themes are parsed the same way as in toArticle.
     */
    fun getMenu(): Single<MenuContainer> = api.get("/menu", emptyMap()).map { json ->
        MenuContainer(
            json.getJSONArray("rubrics").objects { it.toRubric() },
            json.getJSONArray("themes").objects { ThemeItem(it.getLong("id"), it.getString("alias"), it.getString("name")) }
        )
    }
}
