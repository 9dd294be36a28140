/*
 * Sends requests to CoreApp.getHost() plus a path over HttpURLConnection and parses each answer as
 * a JSON object. get sends no body. post URL-encodes each value and joins the pairs into a form
 * body. The request runs on the io scheduler once subscribed, and its result or error arrives on
 * the main thread.
 */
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
import ru.fenroria.news.lib.authorization.domain.exception.UserBlockedException
import ru.fenroria.news.lib.authorization.domain.exception.UserNotExistsException
import ru.fenroria.news.lib.authorization.domain.exception.WrongCodeException
import ru.fenroria.news.lib.authorization.domain.exception.WrongCredentialsException
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException

/**
 * The accounts backend at CoreApp.getHost(): answers come on the main thread, failures as the
 * authorization exceptions.
 */
class AuthApi(private val app: CoreApp) {

    fun get(path: String): Single<JSONObject> = request(path, null)

    /**
     * Only values are encoded; names go as written. For example, ("login" to "a b") becomes
     * login=a+b, and two pairs are joined with "&".
     */
    fun post(path: String, vararg form: Pair<String, String>): Single<JSONObject> =
        request(path, form.joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value, "UTF-8") })

    private fun request(path: String, form: String?): Single<JSONObject> = Single.fromCallable {
        val connection = URL(app.getHost() + path).openConnection() as HttpURLConnection
        // Only this phase is wrapped. An IOException while writing the body or reading the status
        // becomes NoInternetConnectionException, but a failure while reading the answer below
        // passes up unchanged.
        val status = try {
            if (form != null) {
                connection.doOutput = true
                // Setting doOutput makes HttpURLConnection send a POST. The form string is written
                // as UTF-8 bytes.
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            connection.responseCode
        } catch (e: IOException) {
            throw NoInternetConnectionException(e)
        }
        // Below 400 the body is read from inputStream, otherwise from errorStream. Either way it
        // must be JSON, or the JSONObject constructor throws.
        val answer = JSONObject((if (status < 400) connection.inputStream else connection.errorStream).bufferedReader().readText())
        when (status) {
            in 200..399 -> answer
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw WrongCredentialsException()
            HttpURLConnection.HTTP_FORBIDDEN -> throw UserBlockedException()
            HttpURLConnection.HTTP_NOT_FOUND -> throw UserNotExistsException()
            // HttpURLConnection has no constant for 422, so the number is written out.
            422 -> throw WrongCodeException()
            else -> throw ApiMessageException(answer.optString("error"))
        }
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
