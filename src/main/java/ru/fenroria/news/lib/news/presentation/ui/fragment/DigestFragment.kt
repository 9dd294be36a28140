/*
 * Shows a scrolling news digest and hands every user action to a DigestFragmentPresenter, which
 * answers through the DigestFragmentView callbacks such as showLoading, showDigest, showError and
 * showLoadError. onCreate reads the arguments and injects dependencies before super.onCreate,
 * because providePresenter needs rubricName, searchTitle and the injected fields. onViewCreated
 * then builds the list, toolbar, pull-to-refresh and the all-news button with its slide animators,
 * and onStart asks the presenter to load. Taps in the adapter store anchorView or sharedImageView
 * before reaching the presenter, and openStories and openPhotoDigest read those views to animate a
 * shared element. Screens started with request codes 104 and 101 return a link that
 * onActivityResult passes to presenter.openNews.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.github.terrakok.cicerone.Router
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.fenroria.news.R
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.entity.NavigationHost
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.news.presentation.presenter.DigestFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.activity.DigestPhotoActivity
import ru.fenroria.news.lib.news.presentation.ui.activity.DigestVideoActivity
import ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen.NewStoriesActivity
import ru.fenroria.news.lib.news.presentation.ui.adapter.DigestAdapter
import ru.fenroria.news.lib.news.presentation.ui.adapter.SharedViewPool
import ru.fenroria.news.lib.news.presentation.ui.widget.FragmentNavigator
import ru.fenroria.news.lib.news.presentation.ui.widget.MigrationDialog
import ru.fenroria.news.lib.news.presentation.ui.widget.ToolbarMenuController
import ru.fenroria.news.lib.news.presentation.view.DigestFragmentView
import unnamed.AuthUiFactory
import unnamed.AutoController
import unnamed.BackHandler
import unnamed.DeviceType
import unnamed.DigestItemsMapper
import unnamed.ErrorLogger
import unnamed.EventBus
import unnamed.FactoryCache
import unnamed.GetDigestInteractor
import unnamed.GetMenuInteractor
import unnamed.GetMigrationInteractor
import unnamed.GetStoriesInteractor
import unnamed.HotNewController
import unnamed.ImageLoader
import unnamed.InterstitialAdStore
import unnamed.ItemViewFactory
import unnamed.LayoutType
import unnamed.MenuContainer
import unnamed.MenuViewListener
import unnamed.NewsComponentProvider
import unnamed.NewsItemClickListener
import unnamed.NewsModel
import unnamed.PhoneFactoryCache
import unnamed.PreferencesFacade
import unnamed.ResolveNewsLinkInteractor
import unnamed.RubricItem
import unnamed.SetPhotoBundleInteractor
import unnamed.SetVideoBundleInteractor
import unnamed.SharedElementObserver
import unnamed.StoriesController
import unnamed.TabletFactoryCache
import unnamed.ThemeItem
import unnamed.ToolbarUtils
import unnamed.ViewUtils

class DigestFragment : BaseFragment(), DigestFragmentView, BackHandler,
    NewsItemClickListener, FragmentNavigator, MenuViewListener {

    /**
     * Set from the arguments in readArguments; rubricName is read once by providePresenter, while
     * title is also replaced by updateTitle and read by setupActionBar and the all-news click
     * handler.
     */
    private lateinit var rubricName: String
    private lateinit var title: String
    /**
     * Passed unchanged to the presenter's constructor and not read anywhere else here.
     */
    private var searchTitle: Boolean = false
    private var adapter: DigestAdapter? = null
    private var toolbarMenuController: ToolbarMenuController? = null
    /**
     * Both animators are created in setupButtonAnimations and set back to null in onDestroyView;
     * the scroll listener uses safe calls, so a null animator means no animation runs.
     */
    private var slideOutAnimator: ObjectAnimator? = null
    private var slideInAnimator: ObjectAnimator? = null
    /**
     * dy > 0 means scrolling down: while the button is visible, slideOutAnimator slides it 350px down
     * and hides it at the end. Scrolling up while it is hidden runs slideInAnimator, which shows it
     * and slides it back. The isStarted checks keep each scroll frame from restarting a running
     * animation.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0) {
                if (allNewsButton?.visibility == View.VISIBLE) if (slideOutAnimator?.isStarted == false) slideOutAnimator?.start()
            }
            if (dy < 0) {
                if (allNewsButton?.visibility != View.VISIBLE) if (slideInAnimator?.isStarted == false) slideInAnimator?.start()
            }
        }
    }
    /**
     * The view references stay null until onViewCreated finds them, so every view method uses safe
     * calls and does nothing when the view is gone.
     */
    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var allNewsButton: MaterialButton? = null
    private var offlineLabel: FrameLayout? = null
    private var emptyStateView: EmptyStateView? = null
    private var errorText: TextView? = null
    /**
     * Set in providePresenter from the network state at that moment and then passed to the
     * presenter; it is not updated afterwards.
     */
    private var offline: Boolean? = null
    override val layoutRes = R.layout.fragment_digest
    /**
     * Set by onPhotoClicked and read by openStories; while it is null, openStories starts nothing.
     */
    var sharedImageView: ImageView? = null
        private set
    /**
     * Written by the adapter callback given in setupRecyclerView and by onThumbnailClicked;
     * openPhotoDigest uses it as the shared element when it is not null.
     */
    var anchorView: View? = null
    /**
     * Lives as long as the fragment and is passed to the adapter along with the separate
     * RecycledViewPool made in setupRecyclerView.
     */
    private val viewPool = SharedViewPool()
    /**
     * Worked out again from the current configuration on every read, so the value the adapter gets
     * depends on the orientation when setupRecyclerView runs.
     */
    private val layoutVariant
        get() = when (detectDeviceType()) {
            DeviceType.PHONE -> LayoutType.PHONE
            DeviceType.TABLET_PORT -> LayoutType.TABLET_PORT
            DeviceType.TABLET_LAND -> LayoutType.TABLET_LAND
            DeviceType.UNKNOWN -> LayoutType.DEFAULT
        }
    /**
     * Lazy, so the cache type is chosen once, at first use (providePresenter), and stays fixed
     * even if the orientation changes later. Tablets in both orientations share
     * TabletFactoryCache. It needs an attached context and an injected preferencesFacade.
     */
    private val factoryCache: FactoryCache<ItemViewFactory> by lazy {
        when (detectDeviceType()) {
            DeviceType.PHONE -> PhoneFactoryCache(preferencesFacade)
            else -> TabletFactoryCache(requireContext().applicationContext, preferencesFacade)
        }
    }

    /**
     * Keys must match those written in newInstance; when arguments or keys are missing, the result
     * is "" or false.
     */
    private fun readArguments() {
        rubricName = arguments?.getString("digest rubric name", "") ?: ""
        title = arguments?.getString("digest title", "") ?: ""
        searchTitle = arguments?.getBoolean("search title", false) ?: false
    }

    /**
     * Uses requireContext, so it works only while the fragment is attached. For example, a tablet
     * held sideways gives TABLET_LAND and any phone gives PHONE, whatever its orientation.
     */
    private fun detectDeviceType(): DeviceType =
        if (!ViewUtils.isTablet(requireContext())) DeviceType.PHONE
        else {
            if (ViewUtils.isLandscape(requireContext())) DeviceType.TABLET_LAND else DeviceType.TABLET_PORT
        }

    /**
     * Takes favoriteChecker, autoController and both controllers from the presenter, so the
     * presenter must already exist. The lambda lets the adapter report the view that
     * openPhotoDigest later uses as its shared element.
     */
    private fun setupRecyclerView(view: View, bundle: Bundle?) {
        recyclerView = view.findViewById(R.id.detailsRecyclerView)
        val viewPool = RecyclerView.RecycledViewPool()
        val imageLoader = ImageLoader(requireContext().applicationContext)
        val dependencyProvider = requireContext().applicationContext as CoreApp
        val appComponent = dependencyProvider.appComponent
        val favoriteChecker = presenter.favoriteChecker
        val autoController = presenter.autoController
        val imageRequestManager = Glide.with(this)
        adapter = DigestAdapter(
            viewPool, this, this, imageLoader,
            appComponent, favoriteChecker, autoController, layoutVariant,
            this@DigestFragment.viewPool, imageRequestManager, sharedElementObserver,
            { view -> anchorView = view },
            preferencesFacade.textSize,
            presenter.hotNewController,
            presenter.storiesController
        ).also {
            // Restores the saved adapter state (null on the first creation) before the adapter is
            // attached, so the first bind already sees it; the matching write is adapter.saveState
            // in onSaveInstanceState.
            it.restoreState(bundle)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.adapter = it
        }
    }

    /**
     * A pull-to-refresh calls presenter.onRefresh. The gesture is switched off by showLoading and
     * showError and switched back on by showDigest and showLoadError.
     */
    private fun setupSwipeRefresh(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener { presenter.onRefresh() }
        swipeRefreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.colorAccent)
        )
        swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )
    }

    /**
     * Assumes the host activity is an AppCompatActivity, since the cast is unchecked. An empty
     * title hides the title; otherwise the title is shown with an up arrow, and passing 0 to
     * setHomeAsUpIndicator selects the theme's default arrow.
     */
    private fun setupActionBar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.let {
            if (title.isEmpty()) {
                ToolbarUtils.hideTitle(it)
                it.setDisplayShowTitleEnabled(false)
            } else {
                it.setHomeAsUpIndicator(0)
                it.setTitle(title)
                it.setDisplayShowTitleEnabled(true)
                it.setDisplayHomeAsUpEnabled(true)
            }
        }
        // Runs on every setupActionBar call, including each updateTitle, and replaces the previous
        // ToolbarMenuController with a new one.
        setupMenuController()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from another screen loads again, using the device
        // type of the current orientation.
        presenter.load(deviceType = detectDeviceType())
    }

    /**
     * Both animators move allNewsButton between translationY 0 and 350 over 250 ms. The slide-out
     * hides the button only when it ends, and the slide-in shows it when it starts, so the button
     * stays visible while it moves. The button is captured when the animators are built, so this
     * must run after setupAllNewsButton.
     */
    private fun setupButtonAnimations() {
        slideOutAnimator = ObjectAnimator.ofFloat(
            allNewsButton,
            View.TRANSLATION_Y,
            0f, 350f
        )
            .apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        allNewsButton?.let { ViewUtils.changeVisibility(it, false) }
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit
                })
            }

        slideInAnimator = ObjectAnimator.ofFloat(
            allNewsButton,
            View.TRANSLATION_Y,
            350f, 0f
        )
            .apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) = Unit
                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) {
                        allNewsButton?.let { ViewUtils.changeVisibility(it, true) }
                    }
                })
            }
    }

    /**
     * Starts with the button hidden. Only phones and portrait tablets get a click handler and the
     * scroll listener; a landscape tablet gets neither, and showDigest does not reveal it there
     * either. A click sends the current title, or the news_title string if the title is empty.
     * recyclerView must already be set.
     */
    private fun setupAllNewsButton(view: View) {
        allNewsButton = view.findViewById(R.id.allNewsButton)
        allNewsButton?.let { ViewUtils.changeVisibility(it, false) }
        if (ViewUtils.isTablet(requireContext())) {
            if (!ViewUtils.isLandscape(requireContext())) {
                allNewsButton?.setOnClickListener {
                    presenter.onAllNewsClicked(
                        if (title.isNotEmpty()) title else getString(R.string.news_title)
                    )
                }
                recyclerView?.addOnScrollListener(scrollListener)
            }
        } else {
            allNewsButton?.setOnClickListener {
                presenter.onAllNewsClicked(
                    if (title.isNotEmpty()) title else getString(R.string.news_title)
                )
            }
            recyclerView?.addOnScrollListener(scrollListener)
        }
    }

    override fun openMenu() {
        (activity as? NavigationHost)?.openMenu()
    }

    /**
     * The menu callbacks in this group pass their arguments to the matching presenter method
     * without changes.
     */
    override fun onRubricSelected(id: Long, title: String) {
        presenter.onRubricClicked(id, title)
    }

    override fun onThemeSelected(themeItem: ThemeItem) {
        presenter.onThemeClicked(themeItem)
    }

    override fun onRubricSelected(rubricItem: RubricItem) {
        presenter.onRubricItemClicked(rubricItem)
    }

    override fun onSourceClicked(id: Long, title: String) {
        presenter.onSourceClicked(id, title)
    }

    /**
     * Runs setupActionBar again so the toolbar and its menu controller reflect the new title.
     */
    override fun updateTitle(name: String) {
        title = name
        setupActionBar()
    }

    /**
     * Submitting a search returns true, which consumes the event, and sends the query to the
     * presenter. Text changes return false, so the SearchView keeps its default handling.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.digest_menu, menu)
        (menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = true.also { presenter.onSearch(query) }
            override fun onQueryTextChange(newText: String) = false
        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun showMigrationDialog(position: Int) {
        // Shown through the child fragment manager under the tag "migrationDialog".
        MigrationDialog.newInstance(position).show(childFragmentManager, "migrationDialog")
    }

    override fun hideOfflineLabel() {
        offlineLabel?.visibility = View.GONE
    }

    /**
     * The exit callback maps the first shared-element name to the tapped image. Request code 104
     * is the one onActivityResult checks to read "extra link".
     */
    override fun openStories() {
        sharedImageView?.let { view ->
            val intent = Intent(requireContext(), NewStoriesActivity::class.java)
            ActivityCompat.setExitSharedElementCallback(requireActivity(), ImageSharedElementCallback(view))
            val options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedImageView, "shared_stories_id")
                .toBundle()
            startActivityForResult(intent, 104, options)
        }
    }

    /**
     * Starts without a shared-element transition. It uses request code 101, the same as the photo
     * digest, so both results are read the same way in onActivityResult.
     */
    override fun openVideoDigest() {
        DigestVideoActivity.newIntent(requireContext()).let {
            startActivityForResult(
                it,
                101
            )
        }
    }

    /**
     * When anchorView is null, the callback adds nothing and the options carry no shared element,
     * so the photo screen opens with a plain scene transition.
     */
    override fun openPhotoDigest() {
        val intent = DigestPhotoActivity.newIntent(requireContext())
        ActivityCompat.setExitSharedElementCallback(requireActivity(), object : SharedElementCallback() {
            override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
                if (anchorView != null && names.isNotEmpty()) sharedElements.put(names[0], anchorView!!)
            }
        })
        val options =
            anchorView?.let {
                ActivityOptions
                    .makeSceneTransitionAnimation(activity, it, getString(R.string.shared_photo_id))
                    .toBundle()
            } ?: ActivityOptions
                .makeSceneTransitionAnimation(activity)
                .toBundle()
        startActivityForResult(intent, 101, options)
    }

    /**
     * Keeps the list visible behind the empty-state view, which shows its spinner, and disables
     * pull-to-refresh so a manual refresh cannot overlap the load.
     */
    override fun showLoading() {
        offlineLabel?.let {
            ViewUtils.changeVisibility(it, false)
        }
        allNewsButton?.let { ViewUtils.changeVisibility(it, false) }
        swipeRefreshLayout?.isEnabled = false
        recyclerView?.let {
            ViewUtils.changeVisibility(it, true)
        }
        emptyStateView?.let {
            ViewUtils.changeVisibility(it, true)
            it.showLoading(true)
        }
    }

    override fun showRefreshing(isRefreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = isRefreshing
    }

    /**
     * Replaces the whole list with a full-screen error. A NoInternetConnectionException gets the
     * connection icon and network text; any other error gets the generic icon and text. Both
     * buttons call presenter.reload.
     */
    override fun showError(error: Throwable) {
        offlineLabel?.visibility = View.GONE
        swipeRefreshLayout?.let {
            it.isRefreshing = false
            it.isEnabled = false
        }
        recyclerView?.visibility = View.INVISIBLE
        emptyStateView?.visibility = View.VISIBLE
        allNewsButton?.let { ViewUtils.changeVisibility(it, false) }
        if (error is NoInternetConnectionException)
            emptyStateView?.setViewData(
                R.drawable.connection_icon,
                R.string.network_error,
                R.string.load_again,
                object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() {
                        presenter.reload()
                    }
                })
        else {
            emptyStateView?.setViewData(
                R.drawable.error_icon,
                R.string.news_loading_error,
                R.string.load_again,
                object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() {
                        presenter.reload()
                    }
                })
            // Only errors that are not network errors are logged.
            ErrorLogger.sendErrorLog(error, "NewsDigest error", "failed to show a digest")
        }
    }

    /**
     * The presenter's boolean goes back to the host and tells it whether the back press was
     * consumed.
     */
    override fun handleBackPress(): Boolean = presenter.onBackPressed()

    override fun scheduleAutoLoad() {
        // Calls presenter.autoLoad later, through postViewAction with the value 1700, rather than
        // at once.
        postViewAction(1700) { presenter.autoLoad() }
    }

    /**
     * Unlike showError, this keeps the current list and only shows the offline banner with a
     * message. It re-enables pull-to-refresh so the user can retry. As in showError, only errors
     * that are not network errors are logged.
     */
    override fun showLoadError(error: Throwable) {
        swipeRefreshLayout?.let { it.isRefreshing = false }
        swipeRefreshLayout?.let { it.isEnabled = true }
        val isNetworkError = error is NoInternetConnectionException
        val errorText = if (isNetworkError)
            requireContext().resources.getString(R.string.network_error)
        else
            requireContext().resources.getString(R.string.news_loading_error)
        if (!isNetworkError) {
            ErrorLogger.sendErrorLog(
                error,
                "NewsDigest label error", "failed to load a digest"
            )
        }
        // this.errorText is the TextView field; the local errorText above is the message string.
        this.errorText?.text = errorText
        offlineLabel?.visibility = View.VISIBLE
    }

    override fun openWebLink(link: String) {
        presenter.openNews(link, "")
    }

    override fun openLink(link: String) {
        presenter.openLink(link)
    }

    override fun openItemAt(position: Int) {
        presenter.openItemAt(position)
    }

    override fun toggleSearchMode(enabled: Boolean) {
        if (enabled) toolbarMenuController?.showSearchMode() else toolbarMenuController?.hideSearchMode()
    }

    override fun openLinkWithTitle(link: String, title: String) {
        presenter.openNews(link, title)
    }

    override fun onRetryClicked() {
        presenter.onRetryClicked()
    }

    override fun loadMore() {
        presenter.loadMore()
    }

    override fun openDrawer() {
        (activity as? NavigationHost)?.openDrawer()
    }

    /**
     * Detaches the adapter and layout manager and drops the adapter, so the RecyclerView no longer
     * holds them once the view is destroyed. Cancels both animators so the slide-out end listener
     * cannot touch the button afterwards. Sets back the light background that onCreateView
     * replaced with a dark one.
     */
    override fun onDestroyView() {
        recyclerView?.clearOnScrollListeners()
        recyclerView?.adapter = null
        recyclerView?.layoutManager = null
        adapter = null
        slideInAnimator?.cancel()
        slideInAnimator = null
        slideOutAnimator?.cancel()
        slideOutAnimator = null
        activity?.window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.background_light
            )
        )
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            // Writes the adapter state into the same bundle that setupRecyclerView later hands to
            // restoreState.
            adapter?.saveState(outState)
        } catch (e: Exception) {
        }
    }

    override fun showMenuContainer(menuContainer: MenuContainer) {
        toolbarMenuController?.bind(menuContainer)
    }

    override fun showSectionsMenu() {
        toolbarMenuController?.show()
    }

    override fun onItemClicked(itemId: Long) {
        presenter.onItemClicked(itemId)
    }

    /**
     * The view is stored before the presenter is told, so it is in place if the presenter then
     * calls openStories.
     */
    override fun onPhotoClicked(position: Int, view: ImageView?, imageLink: String, transitionName: String) {
        sharedImageView = view
        presenter.onPhotoClicked(position)
    }

    /**
     * Stored before the presenter call, so openPhotoDigest finds the view if the presenter opens
     * the photo digest.
     */
    override fun onThumbnailClicked(position: Int, thumbnailUrl: String, anchorView: View) {
        this.anchorView = anchorView
        presenter.onThumbnailClicked(position, thumbnailUrl)
    }

    /**
     * The order matters: the list comes before the all-news button because the button attaches its
     * scroll listener to the list, the button comes before its animators, and the toolbar is found
     * before setupActionBar uses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupRecyclerView(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        setupActionBar()
        setupSwipeRefresh(view)
        setupAllNewsButton(view)
        setupButtonAnimations()
        emptyStateView = view.findViewById(R.id.emptyStateView)
        view.findViewById<View>(R.id.offlineLabel).also {
            // errorText is looked up inside the view found by the offlineLabel id.
            offlineLabel = it.findViewById(R.id.offlineLabel)
            errorText = it.findViewById(R.id.errorText)
        }
    }

    /**
     * Hides the loading and error views, shows the list, re-enables pull-to-refresh and stops its
     * spinner. The all-news button is shown before the new data is set.
     */
    override fun showDigest(newsModel: NewsModel) {
        offlineLabel?.visibility = View.GONE
        swipeRefreshLayout?.isEnabled = true
        swipeRefreshLayout?.isRefreshing = false
        recyclerView?.visibility = View.VISIBLE
        emptyStateView?.visibility = View.GONE
        // the button is not shown on tablets in landscape
        val isAllowed = !ViewUtils.isTablet(requireContext()) || !ViewUtils.isLandscape(requireContext())
        if (isAllowed) allNewsButton?.let { ViewUtils.changeVisibility(it, true) }
        adapter?.setData(newsModel)
        // Tablets raise the limit for view type 0 to 10 around adapter?.notifyDataSetChanged(). Afterwards every
        // device type is set back to 5.
        if (detectDeviceType() == DeviceType.TABLET_PORT
            || detectDeviceType() == DeviceType.TABLET_LAND
        ) recyclerView?.recycledViewPool?.setMaxRecycledViews(0, 10)
        // Rebinds every row, which is why the pool limit for view type 0 is changed around this
        // call.
        adapter?.notifyDataSetChanged()
        recyclerView?.recycledViewPool?.setMaxRecycledViews(0, 5)
    }

    /**
     * The toolbar up arrow goes to presenter.onBackPressed, the same as a system back press. For
     * the three handled ids, the presenter's boolean becomes the result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) presenter.onBackPressed()
        else if (item.itemId == R.id.sections) presenter.onSectionsClicked()
        else if (item.itemId == R.id.search) presenter.onSearchClicked()
        else super.onOptionsItemSelected(item)

    /**
     * A 104 result from the stories screen carries "extra link", and a 101 result from the photo
     * or video digest carries "extra target url". If the extra is missing, or the 101 result has
     * no data, the method returns without opening anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 104 && data != null)
            presenter.openNews(data.getStringExtra("extra link") ?: return, "")
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            presenter.openNews(data?.getStringExtra("extra target url") ?: return, "")
        }
    }

    /**
     * readArguments and injection run before super.onCreate so that rubricName, searchTitle and
     * every injected field are set before providePresenter can read them. If
     * NewsComponentProvider.get returns null, the fields stay uninitialised.
     */
    override fun onCreate(bundle: Bundle?) {
        readArguments()
        activity?.let {
            NewsComponentProvider.get(it)?.inject(this)
        }
        super.onCreate(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // Sets the window background to dark while this view exists; onDestroyView sets it back to
        // light.
        activity?.window?.decorView?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.background_dark
            )
        )
        return super.onCreateView(inflater, group, bundle)
    }

    /**
     * Builds the presenter from the injected fields and the arguments. Reading factoryCache here
     * is its first use, which creates it. The offline flag is taken from the network state at this
     * moment.
     */
    @ProvidePresenter
    fun providePresenter(): DigestFragmentPresenter {
        offline = !ToolbarUtils.isNetworkAvailable(requireContext())
        return DigestFragmentPresenter(
            rubricName,
            router,
            getDigestInteractor,
            getMigrationInteractor,
            setPhotoBundleInteractor,
            setVideoBundleInteractor,
            eventBus,
            AuthUiFactory.create(requireContext()),
            factoryCache,
            DigestItemsMapper(),
            autoController,
            resolveNewsLinkInteractor,
            getMenuInteractor,
            searchTitle,
            hotNewController,
            preferencesFacade,
            interstitialAdStore,
            getStoriesInteractor,
            storiesController,
            offline!!
        )
    }

    private fun setupMenuController() {
        // Without a toolbar no controller is made, and the later menu calls such as
        // showSectionsMenu and toggleSearchMode then do nothing.
        toolbar?.let {
            toolbarMenuController = ToolbarMenuController.create(
                context = requireContext(),
                toolbar = it,
                listener = this
            )
        }
    }

    companion object {
        /**
         * The keys written here are the ones readArguments reads; every parameter has a default,
         * so newInstance() gives an empty rubric, an empty title and false.
         */
        fun newInstance(
            rubricName: String = "",
            title: String = "",
            searchTitle: Boolean = false
        ): DigestFragment = DigestFragment().also {
            val args = Bundle()
            args.putString("digest rubric name", rubricName)
            args.putString("digest title", title)
            args.putBoolean("search title", searchTitle)
            it.arguments = args
        }
    }

    /**
     * Filled in onCreate by NewsComponentProvider.inject before super.onCreate.
     */
    @InjectPresenter
    lateinit var presenter: DigestFragmentPresenter
    /**
     * These fields are expected to be filled by the inject call in onCreate; reading one that was
     * never set throws UninitializedPropertyAccessException.
     */
    lateinit var router: Router
    lateinit var getDigestInteractor: GetDigestInteractor
    lateinit var commentsSettings: CommentsSettings
    lateinit var setPhotoBundleInteractor: SetPhotoBundleInteractor
    lateinit var setVideoBundleInteractor: SetVideoBundleInteractor
    lateinit var resolveNewsLinkInteractor: ResolveNewsLinkInteractor
    lateinit var getMigrationInteractor: GetMigrationInteractor
    lateinit var getStoriesInteractor: GetStoriesInteractor
    lateinit var getMenuInteractor: GetMenuInteractor
    lateinit var eventBus: EventBus
    lateinit var sharedElementObserver: SharedElementObserver
    lateinit var autoController: AutoController
    lateinit var hotNewController: HotNewController
    lateinit var storiesController: StoriesController
    lateinit var preferencesFacade: PreferencesFacade
    lateinit var interstitialAdStore: InterstitialAdStore
}
