package unnamed

import android.content.Context

/** The sign-in screens, for the screens that ask the user to sign in. */
class AuthUi(val context: Context)

object AuthUiFactory {
    fun create(context: Context) = AuthUi(context)
}
