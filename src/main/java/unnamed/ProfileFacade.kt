package unnamed

/**
 * The signed-in user's profile, as the screens ask about it.
 */
class ProfileFacade
