package unnamed

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.profile.presentation.ui.fragment.CommentListFragment
import ru.fenroria.news.lib.profile.presentation.ui.fragment.UserProfileEditFragment


/** A news item's discussion, opened at one comment. */
data class CommentListParams(val newsId: Long, val commentId: Long, val regionId: Int)

/**
 * The screens the profile presenters open.
 */
object Screens {

    fun commentList(params: CommentListParams): Screen =
        FragmentScreen("comment_list") { CommentListFragment.newInstance(params.newsId, params.commentId, params.regionId) }

    /** The own profile's "edit" item. */
    fun profileEdit(): Screen = FragmentScreen("profile_edit") { UserProfileEditFragment.newInstance() }

    fun userProfile(): Screen = ProfileScreens.profileScreen()
}

/** The profile component, which injects the profile screens. */
object ProfileInjectorProvider {
    fun get(activity: android.app.Activity): ProfileComponent? = (activity.applicationContext as AppApi).getProfileApi() as? ProfileComponent

    fun injectorFor(activity: android.app.Activity) = get(activity)
}

fun injectorFor(activity: android.app.Activity) = ProfileInjectorProvider.get(activity)
