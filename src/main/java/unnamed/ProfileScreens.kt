package unnamed

/**
 * The profile tab's screens that the main screen opens.
 */
object ProfileScreens {

    fun profileScreen(): Screen = TODO("joins the build with the profile screens")

    fun commentsScreen(): Screen = TODO("joins the build with the profile screens")

    fun userProfileScreen(userId: Long): Screen = TODO("joins the build with the profile screens")

    fun subscriptionsScreen(): Screen = TODO("joins the build with the profile screens")

    fun supportScreen(): Screen = TODO("joins the build with the support screens")

    fun editorialsScreen(): Screen = TODO("joins the build with the support screens")
}
