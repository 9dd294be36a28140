/*
 * Shows a commentator's profile followed by their comments, with pull-to-refresh, loading more
 * comments, and an error state with a retry button. A profile id of 0 means the user's own
 * profile. That is also the value when no argument is given. The own profile adds the profile
 * menu, gets its own toolbar title and sets the adapter's own-profile flag. createPresenter reads
 * profileId, the router and the injected fields, so onAttach resolves the router and onCreate
 * injects and reads the id before calling super.onCreate. Comments are requested only from
 * showUserProfile, so they load after a profile has been delivered.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.comments.domain.entity.UserCommentsLoader
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.profile.presentation.presenter.CommentatorProfileFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.UserProfileFragmentView
import unnamed.AuthFacade
import unnamed.BackHandler
import unnamed.CommentatorProfileAdapter
import unnamed.CommentsViewListener
import unnamed.ErrorLogger
import unnamed.NavigationProvider
import unnamed.PreferencesFacade
import unnamed.ProfileFacade
import unnamed.ResolveNewsLinkInteractor
import unnamed.TabChildScreen
import unnamed.UserProfile
import unnamed.injectorFor
import unnamed.visible

class CommentatorProfileFragment : BaseFragment(),
    UserProfileFragmentView,
    TabChildScreen, BackHandler {

    /**
     * Id of the profile to show; 0 stands for the user's own profile and is also used when the
     * argument is missing.
     */
    private var profileId: Long = 0L
    /**
     * Created in setupRecyclerView, so showUserProfile, showComments and showCommentsLoading rely
     * on onViewCreated having already run.
     */
    private lateinit var commentatorProfileAdapter: CommentatorProfileAdapter

    @Inject lateinit var profileFacade: ProfileFacade
    @Inject lateinit var userCommentsLoader: UserCommentsLoader
    @Inject lateinit var authFacade: AuthFacade
    @Inject lateinit var preferencesFacade: PreferencesFacade
    @Inject
    lateinit var resolveLinkInteractor: ResolveNewsLinkInteractor

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyStateView: EmptyStateView? = null

    @InjectPresenter lateinit var presenter: CommentatorProfileFragmentPresenter

    /**
     * Stays null when neither the host activity nor the parent fragment supplies a router, and is
     * passed to the presenter as it is.
     */
    private var router: Router? = null

    override val layoutRes: Int = R.layout.fragment_commentator_profile

    @ProvidePresenter
    fun createPresenter(): CommentatorProfileFragmentPresenter {
        return CommentatorProfileFragmentPresenter(
            userId = profileId,
            router = router,
            profileFacade = profileFacade,
            userCommentsLoader = userCommentsLoader,
            authFacade = authFacade,
            resolveNewsLinkInteractor = resolveLinkInteractor
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Lookup order: the host activity as CommentsViewListener, then the parent fragment as
        // CommentsViewListener, then the parent as NavigationProvider; the first match sets the
        // router.
        if (context is CommentsViewListener) {
            router = context.provideRouter()
        } else if (parentFragment != null && parentFragment is CommentsViewListener) {
            router = (parentFragment as CommentsViewListener).provideRouter()
        } else if (parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    /**
     * Injection and reading the id come before super.onCreate so that the fields createPresenter
     * reads are already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            injectorFor(it)?.inject(this)
        }
        // With no arguments or no stored id this gives 0, and the screen then behaves as the own
        // profile.
        profileId = arguments?.getLong(EXTRA_PROFILE_ID) ?: 0L
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // add menu items only for own profile
        if (profileId == 0L) {
            inflater.inflate(R.menu.profile_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns whatever the chosen action reports, so the presenter decides whether logout, edit
     * and Up count as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> handleBackPress()
            R.id.logout -> presenter.logOut()
            R.id.edit -> presenter.openProfileEdit()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyStateView = view.findViewById(R.id.emptyStateView)

        setupToolbar(view)
        setupRecyclerView(view)
        setupSwipeRefresh(view)
    }

    private fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)

        // The first callback forwards a tapped comment's ids and url together with the link
        // settings read at tap time. The second argument flags the own profile, and the third
        // wraps the load-more request in postViewAction.
        commentatorProfileAdapter = CommentatorProfileAdapter(
            { commentId, newsId, newsUrl ->
                presenter.resolveNewsLink(commentId, newsId, newsUrl,
                    preferencesFacade.getLinkSettings())
            },
            profileId == 0L,
            { postViewAction { presenter.loadMoreComments() } }
        )
        val context = context
        // The layout manager and adapter are attached only when the fragment has a context.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = commentatorProfileAdapter
        }
    }

    private fun setupSwipeRefresh(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener { presenter.refreshComments() }
        val context = context
        context?.run {
            swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
            swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        if (profileId == 0L) {
            toolbar.title = getString(R.string.my_profile)
        } else {
            toolbar.title = getString(R.string.profile_title)
        }
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val ab = (activity as AppCompatActivity).supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * While loading, the empty-state view shows its spinner and the list is hidden. The swipe
     * indicator is cleared whether show is true or false.
     */
    override fun showLoading(show: Boolean) {
        emptyStateView?.visible(show)
        swipeRefreshLayout?.isRefreshing = false
        emptyStateView?.showLoading(show)
        recyclerView?.visible(!show)
    }

    override fun showUserProfile(userProfile: UserProfile) {
        emptyStateView?.visible(false)
        swipeRefreshLayout?.isRefreshing = false
        recyclerView?.visible(true)
        // Replaces the adapter items with this single profile and then starts a comments load, so
        // every profile delivery, including one after a retry, requests comments again.
        commentatorProfileAdapter.setItems(listOf(userProfile))
        presenter.loadComments()
    }

    override fun showComments(comments: List<Any>) {
        commentatorProfileAdapter.setComments(comments)
    }

    override fun showCommentsLoading(show: Boolean) {
        commentatorProfileAdapter.setLoadingMore(show)
    }

    /**
     * The retry button calls reloadProfile. Every call logs the error again.
     */
    override fun showError(error: Throwable) {
        recyclerView?.visible(false)
        swipeRefreshLayout?.isRefreshing = false
        emptyStateView?.visibility = View.VISIBLE
        emptyStateView?.setViewData(R.drawable.error_icon, R.string.profile_loading_error, R.string.load_again, object : EmptyStateView.ButtonClickListener {
            override fun onButtonClicked() {
                presenter.reloadProfile()
            }
        })
        ErrorLogger.sendErrorLog(error, "Profile error", "failed showing a profile")
    }

    /**
     * Handles both the system back press and the toolbar Up button, through onOptionsItemSelected.
     */
    override fun handleBackPress(): Boolean {
        return presenter.goBack()
    }

    companion object {

        /**
         * Key written by newInstance and read back in onCreate.
         */
        private const val EXTRA_PROFILE_ID = "extra profile_id"

        /**
         * Pass 0 to open the user's own profile.
         */
        fun newInstance(profileId: Long): CommentatorProfileFragment {
            val fragment = CommentatorProfileFragment()
            val args = Bundle()
            args.putLong(EXTRA_PROFILE_ID, profileId)
            fragment.arguments = args

            return fragment
        }
    }

}
