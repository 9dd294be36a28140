package unnamed

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import ru.fenroria.news.lib.authorization.domain.exception.ApiMessageException
import ru.fenroria.news.lib.authorization.domain.exception.AuthorizationRequiredException
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException

/**
 * The profile and comments backend at CoreApp.getHost(), called with the session's token:
 * answers come on the main thread, a missing session as AuthorizationRequiredException.
 */
class ProfileApi(private val app: CoreApp, private val authFacade: AuthFacade) {

    fun get(path: String, vararg query: Pair<String, Any>): Single<JSONObject> = request(path + "?" + encode(query), null)

    fun post(path: String, vararg form: Pair<String, Any>): Single<JSONObject> = request(path + "?" + encode(arrayOf()), encode(form))

    private fun encode(pairs: Array<out Pair<String, Any>>) = (pairs.toList() + ("token" to (authFacade.token ?: "")))
        .joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value.toString(), "UTF-8") }

    private fun request(path: String, form: String?): Single<JSONObject> = Single.fromCallable {
        val connection = URL(app.getHost() + path).openConnection() as HttpURLConnection
        val status = try {
            if (form != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            connection.responseCode
        } catch (e: IOException) {
            throw NoInternetConnectionException(e)
        }
        val answer = JSONObject((if (status < 400) connection.inputStream else connection.errorStream).bufferedReader().readText())
        when (status) {
            in 200..399 -> answer
            401 -> throw AuthorizationRequiredException()
            else -> throw ApiMessageException(answer.optString("error"))
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
