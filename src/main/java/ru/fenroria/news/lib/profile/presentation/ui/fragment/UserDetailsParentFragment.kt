/*
 * Shows either the authorization screen or a commenter profile in one child container, depending
 * on which view method its presenter calls. The profile id goes from newInstance through the
 * fragment arguments to showUserProfile. The router and auth facade are injected in onCreate and
 * passed to the presenter built in createPresenter. Back presses go to the presenter, and children
 * reach the injected router through getRouter and provideRouter.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.os.Bundle
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.authorization.presentation.ui.AuthFragment
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.profile.presentation.presenter.UserDetailsParentFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.UserDetailsParentFragmentView
import unnamed.BackHandler
import unnamed.CommentsViewListener
import unnamed.AuthFacade
import unnamed.NavigationProvider
import unnamed.ProfileInjectorProvider
import unnamed.TabChildScreen

class UserDetailsParentFragment : BaseFragment(), BackHandler, NavigationProvider,
    TabChildScreen, UserDetailsParentFragmentView, CommentsViewListener {

    @Inject
    lateinit var parentRouter: Router

    @Inject
    lateinit var authFacade: AuthFacade

    @InjectPresenter
    lateinit var presenter: UserDetailsParentFragmentPresenter

    /**
     * Reads both injected fields, so it must run after the injection in onCreate; otherwise the
     * lateinit access throws UninitializedPropertyAccessException.
     */
    @ProvidePresenter
    fun createPresenter(): UserDetailsParentFragmentPresenter {
        return UserDetailsParentFragmentPresenter(parentRouter, authFacade)
    }

    override val layoutRes = R.layout.fragment_user_details_parent

    override fun showUserProfile() {
        // A fragment already registered under the tag is reused with its state rather than
        // duplicated; replace then removes whichever screen holds the container.
        var fragment = childFragmentManager.findFragmentByTag("UserProfileFragment Tag")
        if(fragment == null) {
            // Without arguments or the key, the id falls back to 0; after newInstance(42) the
            // value read here is 42.
            fragment = CommentatorProfileFragment.newInstance(arguments?.getLong("extra profile_id") ?: 0)
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.userDetailsContainer, fragment, "UserProfileFragment Tag")
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the fields are set before any presenter
        // creation the base class may start; with no activity or injector, nothing is injected.
        activity?.let { ProfileInjectorProvider.get(it)?.inject(this) }
        super.onCreate(savedInstanceState)
    }

    override fun showAuth() {
        var fragment = childFragmentManager.findFragmentByTag("AuthFragment Tag")
        if(fragment == null) {
            fragment = AuthFragment.newInstance()
        }

        childFragmentManager.beginTransaction()
            .replace(R.id.userDetailsContainer, fragment, "AuthFragment Tag")
            .commit()
    }

    override fun getRouter()= parentRouter

    override fun provideRouter() = parentRouter

    companion object {
        fun newInstance(profileId: Long): UserDetailsParentFragment {
            val fragment = UserDetailsParentFragment()
            val args = Bundle()
            args.putLong("extra profile_id", profileId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun handleBackPress() = presenter.goBack()
}
