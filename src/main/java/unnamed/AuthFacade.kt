package unnamed

/**
 * The user's session as the screens ask about it.
 */
class AuthFacade {
    val isAuthorized: Boolean
        get() = false
}
