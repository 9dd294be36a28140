/*
 * Shows a news item's comments in a refreshable list with a toolbar and a loading state, and sends
 * most user actions and scroll positions to a Moxy presenter. The host supplies a Router in
 * onAttach. In onCreate the fragment injects its dependencies and reads newsId, commentId and
 * regionId from its arguments, and createPresenter passes all of them to the presenter, so they
 * must be set before it runs. View references are filled in onViewCreated and set back to null in
 * onDestroyView. The presenter calls back through the view methods to show items, scroll and
 * toggle loading.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide

import com.github.terrakok.cicerone.Router
import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.R
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.core.entity.NavigationHost
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.core.ui.widget.StickyHeadersLinearLayoutManager
import ru.fenroria.news.lib.profile.presentation.presenter.CommentListFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.CommentListFragmentView

import unnamed.BackHandler
import unnamed.CommentsAdapter
import unnamed.CommentsCounter
import unnamed.CommentsViewListener
import unnamed.HeaderDecorator
import unnamed.NavigationProvider
import unnamed.PresenterCallback
import unnamed.PreferencesFacade
import unnamed.ProfileInjectorProvider
import unnamed.TabChildScreen
import unnamed.ViewUtils
import unnamed.AuthFacade

class CommentListFragment : BaseFragment(), BackHandler, CommentListFragmentView, TabChildScreen,
    PresenterCallback {
    /**
     * These stay 0 when the matching argument is missing; newInstance sets all three.
     */
    private var newsId: Long = 0
    private var commentId: Long = 0
    private var regionId: Int = 0

    @Inject
    lateinit var commentsSettings: CommentsSettings
    @Inject
    lateinit var authFacade: AuthFacade
    @Inject
    lateinit var prefsFacade: PreferencesFacade

    private var recyclerView: RecyclerView? = null
    private var adapter: CommentsAdapter? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyStateView: EmptyStateView? = null
    var progressBar: ProgressBar? = null
        private set

    @InjectPresenter lateinit var presenter: CommentListFragmentPresenter

    override val layoutRes: Int = R.layout.fragment_comment_list
    private var router: Router? = null
    private var decorator: HeaderDecorator? = null
    private var contentView: View? = null
    /**
     * Shared with the adapter. updateLikeState writes like flags here and does not notify the
     * adapter itself.
     */
    private val likeStateHolder = CommentsCounter()
    private val scrollListener = ScrollListener()

    override fun getCurrentComment(): Comment? {
        return presenter.currentComment()
    }

    override fun getFirstVisiblePosition(): Int {
        return presenter.firstVisiblePosition()
    }

    /**
     * Returns true even when the activity is not a NavigationHost, so the menu click is consumed
     * with nothing shown.
     */
    private fun openCommentDetails(): Boolean {
        val host = activity as? NavigationHost
        host?.showCommentDetails(newsId, regionId)
        return true
    }

    private fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.commentsRecyclerView)
        // Needs an attached activity, because the !! throws otherwise.
        recyclerView?.layoutManager = StickyHeadersLinearLayoutManager<Any>(activity!!)
        recyclerView?.setHasFixedSize(true)
        // The last argument runs when the list end is reached. It posts presenter.onListEndReached
        // through postViewAction instead of calling it directly. prefsFacade must already be
        // injected by onCreate.
        val adapter = CommentsAdapter(this, likeStateHolder,
                Glide.with(this),
                prefsFacade.commentsTextSize(),
                { postViewAction { presenter.onListEndReached() } })
        this.adapter = adapter
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun setupRefreshLayout(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // The spinner is cleared later by setRefreshing(false) or by showComments.
        swipeRefreshLayout?.setOnRefreshListener {
            presenter.refresh()
        }
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    private fun setupToolbar(view: View) {
        // The host must be an AppCompatActivity, otherwise the cast throws.
        setHasOptionsMenu(true)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.comment_list_title)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // Home-as-up makes android.R.id.home reach onOptionsItemSelected, which sends it to the
        // presenter's back handling.
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Jumps straight to the item with no offset, unlike scrollWithHeaderOffset.
     */
    override fun scrollToPosition(position: Int) {
        (recyclerView?.layoutManager as LinearLayoutManager).scrollToPosition(position)
    }

    override fun setCommentLiked(commentId: Long, liked: Boolean) {
        presenter.likeComment(commentId, liked)
    }

    override fun setContentVisible(visible: Boolean) {
        contentView?.let { ViewUtils.setVisible(it, visible) }
    }

    override fun hideProgress() {
        progressBar?.let { ViewUtils.hide(it) }
    }

    override fun scrollToHeader(position: Int) {
        scrollWithHeaderOffset(position)
    }

    override fun selectComment(commentId: Long) {
        presenter.selectComment(commentId)
    }

    /**
     * The progress bar is only hidden after loading ends, and then with a delay.
     */
    override fun onLoadingChanged(loading: Boolean) {
        adapter?.setLoadingState(loading)
        if (!loading) {
            hideProgressDelayed()
        }
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = isRefreshing
    }

    override fun onCommentDeleted(commentId: Long) {
        presenter.onCommentDeleted(commentId)
    }

    override fun onItemSelected(position: Int) {
        presenter.onItemSelected(position)
    }

    /**
     * Runs about 4000 ms later and checks progressBar at that time, because onDestroyView may have
     * set it to null in the meantime.
     */
    fun hideProgressDelayed() {
        postViewAction(4000L) {
            progressBar?.let { ViewUtils.hideGone(it) }
        }
    }

    override fun updateLikeState(commentId: Long, liked: Boolean) {
        likeStateHolder.setLikeState(commentId, liked)
    }

    override fun onReplyClicked(commentId: Long) {
        presenter.onReplyClicked(commentId)
    }

    override fun onRetry() {
        presenter.onRetry()
    }

    /**
     * Puts the item below the sticky header. For example, if comment_header_height resolves to 48
     * px, the item's top lands 48 px from the top of the list.
     */
    override fun scrollWithHeaderOffset(position: Int) {
        val decorationHeight = requireContext().resources.getDimensionPixelSize(
                R.dimen.comment_header_height)
        (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, decorationHeight)
    }

    /**
     * Called by Moxy through the generated binder. router is null if none of the sources in
     * onAttach matched. isTablet is measured once, here.
     */
    @ProvidePresenter
    fun createPresenter(): CommentListFragmentPresenter {
        val activity = requireActivity()
        val isTablet = ViewUtils.isTablet(activity)
        return CommentListFragmentPresenter(newsId, commentId, regionId,
                router, authFacade, commentsSettings, prefsFacade, isTablet)
    }

    /**
     * Clears the pull-to-refresh spinner and the adapter's loading state before handing over the
     * new list.
     */
    override fun showComments(comments: List<Any>) {
        swipeRefreshLayout?.isRefreshing = false
        adapter?.setLoadingState(false)
        adapter?.showComments(comments)
    }

    override fun updateRange(start: Int, count: Int) {
        adapter?.updateRange(start, count)
    }

    override fun onCommentReported(commentId: Long) {
        presenter.onCommentReported(commentId)
    }

    /**
     * The checks run in order and the first match wins: the context as CommentsViewListener, then
     * the parent fragment as CommentsViewListener, then the parent as NavigationProvider.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CommentsViewListener) {
            router = context.provideRouter()
        } else if (parentFragment != null && parentFragment is CommentsViewListener) {
            router = (parentFragment as CommentsViewListener).provideRouter()
        } else if (parentFragment is NavigationProvider) {
            router = (parentFragment as NavigationProvider).getRouter()
        }
    }

    /**
     * Injection and argument parsing happen before super.onCreate. If no injector is returned, the
     * lateinit fields stay unset and reading them in createPresenter throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let {
            ProfileInjectorProvider.injectorFor(it)?.inject(this)
        }
        newsId = arguments?.getLong(EXTRA_NEWS_ID, 0) ?: 0
        regionId = arguments?.getInt(EXTRA_COMMENT_REGION_ID, 0) ?: 0
        commentId = arguments?.getLong(EXTRA_COMMENT_ID, 0) ?: 0
        super.onCreate(savedInstanceState)
    }

    /**
     * Tints only the news item's icon white, and only while a context is available.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.comment_list_menu, menu)
        val item = menu.findItem(R.id.news)
        val icon = item.icon
        context?.let {
            IconTinter.tint(icon, ContextCompat.getColor(it, android.R.color.white))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Detaches the layout manager, adapter and scroll listeners and drops every view reference.
     * The fragment then holds no views while the presenter outlives the view.
     */
    override fun onDestroyView() {
        recyclerView?.layoutManager = null
        recyclerView?.adapter = null
        recyclerView?.clearOnScrollListeners()
        recyclerView = null
        swipeRefreshLayout = null
        emptyStateView = null
        progressBar = null
        adapter = null
        decorator = null
        contentView = null
        super.onDestroyView()
    }

    /**
     * Home goes to the presenter's back handling, news opens comment details, and anything else
     * falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> handleBackPress()
            R.id.news -> openCommentDetails()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Setup order: the empty-state view and progress bar are looked up first, then the toolbar,
     * the refresh layout and the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        emptyStateView = view.findViewById(R.id.emptyStateView)
        progressBar = view.findViewById(R.id.progressBar)
        setupToolbar(view)
        setupRefreshLayout(view)
        setupRecyclerView(view)
    }

    /**
     * Replaces the adapter's items and redraws the whole list.
     */
    override fun setItems(list: MutableList<Any>) {
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        presenter.onLoadMore()
    }

    /**
     * The empty-state view and the list are shown one at a time: the loading state hides the list,
     * and otherwise the list is shown.
     */
    override fun showLoading(show: Boolean) {
        emptyStateView?.let { ViewUtils.setVisible(it, show) }
        recyclerView?.let { ViewUtils.setVisible(it, !show) }
        emptyStateView?.showLoading(show)
    }

    /**
     * The presenter decides whether the back press is consumed.
     */
    override fun handleBackPress(): Boolean {
        return presenter.onBackPressed()
    }

    override fun openUrl(url: String) {
        // Intentionally does nothing
    }

    /**
     * Reports the first visible position on every scroll and does nothing if the layout manager is
     * not a LinearLayoutManager. With no visible items, findFirstVisibleItemPosition returns
     * RecyclerView.NO_POSITION (-1).
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            presenter.onFirstVisiblePositionChanged(firstVisiblePosition)
        }
    }

    /**
     * The keys are private, so newInstance is the way to pass arguments. For example,
     * newInstance(42, 7, 3) makes onCreate set newsId 42, commentId 7 and regionId 3.
     */
    companion object Factory {
        private const val EXTRA_NEWS_ID = "comment details id"
        private const val EXTRA_COMMENT_REGION_ID = "comment region id"
        private const val EXTRA_COMMENT_ID = "comment id"

        fun newInstance(newsId: Long, commentId: Long, regionId: Int): CommentListFragment {
            val fragment = CommentListFragment()
            val arguments = Bundle()
            arguments.putLong(EXTRA_NEWS_ID, newsId)
            arguments.putInt(EXTRA_COMMENT_REGION_ID, regionId)
            arguments.putLong(EXTRA_COMMENT_ID, commentId)
            fragment.arguments = arguments
            return fragment
        }
    }
}
