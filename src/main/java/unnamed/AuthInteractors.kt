package unnamed

import android.util.Patterns
import io.reactivex.Single

/*
 * The authorization screens' requests to the accounts backend, and the checks of what the user typed.
 */

data class Credentials(val username: String, val password: String)

class LoginInteractor(private val api: AuthApi, private val authFacade: AuthFacade) {
    /** Logs in and keeps the session. */
    fun login(credentials: Credentials): Single<Boolean> =
        api.post("/auth/login", "login" to credentials.username, "password" to credentials.password)
            .map { authFacade.logIn(it.getString("token")); true }
}

class RulesInteractor(private val api: AuthApi) {
    /** The rules as HTML. */
    fun getRules(): Single<String> = api.get("/auth/rules").map { it.getString("rules") }
}

class RestorePasswordInteractor(private val api: AuthApi) {
    /** Sends the way back in to the user's e-mail, or an SMS code to the phone; answers where it went. */
    fun restore(login: String): Single<String> = api.post("/auth/restore", "login" to login).map { it.getString("sentTo") }
}

class ChangePasswordInteractor(private val api: AuthApi) {
    fun changePassword(number: String, code: String, password: String): Single<Boolean> =
        api.post("/auth/password", "phone" to number, "code" to code, "password" to password).map { true }
}

class ConfirmInteractor(private val api: AuthApi) {
    fun confirm(number: String, code: String): Single<Boolean> =
        api.post("/auth/confirm", "phone" to number, "code" to code).map { true }
}

class Validator {
    fun isEmail(login: String) = Patterns.EMAIL_ADDRESS.matcher(login).matches()

    /** Digits, spaces, brackets, dashes and a leading plus. */
    fun isPhone(login: String) = login.matches(Regex("\\+?[\\d ()-]+"))

    /** The number as the backend keeps it (11 digits from 7), or null when it is not one. */
    fun normalizePhone(phone: String): String? =
        phone.filter { it.isDigit() }.replaceFirst(Regex("^8"), "7").takeIf { it.length == 11 && it.startsWith("7") }
}
