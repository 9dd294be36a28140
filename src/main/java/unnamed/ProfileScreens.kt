/*
 * Creates Cicerone FragmentScreens for the profile tab, each under a fixed key. Each fragment is
 * built only when the router shows the screen.
 */
package unnamed

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentatorProfileFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserDetailsParentFragment
import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment

/**
 * The profile tab's screens that the main screen opens.
 */
object ProfileScreens {

    fun profileScreen(): Screen = FragmentScreen("profile_root") { UserDetailsParentFragment.newInstance(0) }

    /**
     * Passes 0 as the user id, while userProfileScreen passes a given user's id to the same
     * fragment.
     */
    fun commentsScreen(): Screen = FragmentScreen("comments") { CommentatorProfileFragment.newInstance(0) }

    fun userProfileScreen(userId: Long): Screen = FragmentScreen("user_profile") { CommentatorProfileFragment.newInstance(userId) }

    fun subscriptionsScreen(): Screen = TODO("the code has no subscriptions screen")

    fun supportScreen(): Screen = FragmentScreen("support") { SupportFragment.newInstance() }

    /**
     * The fragment gets all three of its arguments as null.
     */
    fun editorialsScreen(): Screen = FragmentScreen("editorials") { SendNewsFragment.newInstance(null, null, null) }
}
