package unnamed

import io.reactivex.Single
import ru.fenroria.news.lib.core.StorageCache

/**
 * The user's session: the token the backend gave at login, kept in the auth component's storage.
 */
class AuthFacade(private val storage: StorageCache) {

    val isAuthorized: Boolean
        get() = storage.get(TOKEN) != null

    val token: String?
        get() = storage.get(TOKEN)

    fun logIn(token: String) = storage.put(TOKEN, token)

    fun logOut(): Single<Boolean> = Single.fromCallable { storage.put(TOKEN, null); true }

    private companion object {
        const val TOKEN = "auth_token"
    }
}
