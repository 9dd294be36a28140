package unnamed

import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment

/**
 * The profile tab's screens that the main screen opens.
 */
object ProfileScreens {

    fun profileScreen(): Screen = TODO("joins the build with the profile screens")

    fun commentsScreen(): Screen = TODO("joins the build with the profile screens")

    fun userProfileScreen(userId: Long): Screen = TODO("joins the build with the profile screens")

    fun subscriptionsScreen(): Screen = TODO("joins the build with the profile screens")

    fun supportScreen(): Screen = FragmentScreen("support") { SupportFragment.newInstance() }

    fun editorialsScreen(): Screen = FragmentScreen("editorials") { SendNewsFragment.newInstance(null, null, null) }
}
