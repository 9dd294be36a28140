/*
 * Sends profile and comments requests through AuthApi, adding the session token to every call. get
 * appends the query pairs and the token as raw key=value pairs joined by "&". post passes the
 * token with stringified form fields. A WrongCredentialsException from either call is replaced
 * with AuthorizationRequiredException.
 */
package unnamed

import io.reactivex.Single
import org.json.JSONObject
import ru.fenroria.news.lib.authorization.domain.exception.AuthorizationRequiredException
import ru.fenroria.news.lib.authorization.domain.exception.WrongCredentialsException
import ru.fenroria.news.lib.core.CoreApp

/**
 * The profile and comments backend, called over the accounts backend's connection with the
 * session's token; a refused session comes as AuthorizationRequiredException.
 */
class ProfileApi(app: CoreApp, private val authFacade: AuthFacade) {

    private val api = AuthApi(app)

    /**
     * Values are not URL-encoded: get("/profile/5", "page" to 2) with token abc requests
     * "/profile/5?page=2&token=abc".
     */
    fun get(path: String, vararg query: Pair<String, Any>): Single<JSONObject> =
        api.get(path + "?" + (query.toList() + token()).joinToString("&") { it.first + "=" + it.second }).onErrorResumeNext(::mapError)

    fun post(path: String, vararg form: Pair<String, Any>): Single<JSONObject> =
        api.post(path, token(), *form.map { it.first to it.second.toString() }.toTypedArray()).onErrorResumeNext(::mapError)

    /**
     * Without a session the token is sent as an empty string.
     */
    private fun token() = "token" to (authFacade.token ?: "")

    private fun mapError(error: Throwable) = Single.error<JSONObject>(if (error is WrongCredentialsException) AuthorizationRequiredException() else error)
}
