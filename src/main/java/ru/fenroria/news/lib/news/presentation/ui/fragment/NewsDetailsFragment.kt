/*
 * Shows one news item's details either as a list of blocks in a RecyclerView or as a page in a
 * WebView, and forwards user actions from those blocks to the Moxy presenter. The presenter drives
 * the screen through the view callbacks such as showLoading, showDetails, showWebContent and
 * showError. The fragment owns the widgets, animators and scroll listeners those callbacks change.
 * Lifecycle order matters: onCreate reads the arguments or saved state and injects fields before
 * super.onCreate, onViewCreated builds the views and adapter, and onActivityCreated starts
 * loading. Listeners and updates are attached on start and resume and detached on pause and stop,
 * and onDestroyView releases the presenter and drops the adapter and animators.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide

import com.github.terrakok.cicerone.Router
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Locale

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.news.R
import ru.fenroria.news.lib.core.ads.pager.AdsUnitStorage
import ru.fenroria.news.lib.core.entity.NavigationHost
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.core.ui.widget.StickyHeadersLinearLayoutManager
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.comments.domain.entity.CommentsState
import ru.fenroria.news.lib.news.presentation.presenter.NewsDetailsFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.activity.GalleryActivity
import ru.fenroria.news.lib.news.presentation.ui.adapter.DetailsAdapter
import ru.fenroria.news.lib.news.presentation.ui.adapter.SharedViewPool
import ru.fenroria.news.lib.news.presentation.view.NewsDetailsFragmentView

import unnamed.AppRateController
import unnamed.ArticleVotesController
import unnamed.AudioController
import unnamed.AuthFacade
import unnamed.AuthUiFactory
import unnamed.AutoController
import unnamed.BackHandler
import unnamed.NewsComponentProvider
import unnamed.from
import unnamed.inject
import unnamed.CommentsCounter
import unnamed.CommentsViewListener
import unnamed.ImageLoader
import unnamed.DetailsCacheFactory
import unnamed.DetailsDiffCallback
import unnamed.DetailsFactory
import unnamed.DocumentDownloadManager
import unnamed.DocumentItem
import unnamed.ErrorLogger
import unnamed.EventBus
import unnamed.FactoryCache
import unnamed.FeedbackItem
import unnamed.GetMenuInteractor
import unnamed.GetNewsDetailsInteractor
import unnamed.GetNewsUpdatesInteractor
import unnamed.GetPollDataInteractor
import unnamed.IntentUtils
import unnamed.MenuHolder
import unnamed.MenuViewListener
import unnamed.NewsDetailsClickListener
import unnamed.PollImagesController
import unnamed.PollViewHolder
import unnamed.PollViewListener
import unnamed.PresenterCallback
import unnamed.PreferencesFacade
import unnamed.ResolveNewsLinkInteractor
import unnamed.SendPollDataInteractor
import unnamed.SetFavoriteNewsInteractor
import unnamed.SetGalleryListInteractor
import unnamed.SetReadNewsDetailsNewsInteractor
import unnamed.SharedElementObserver
import unnamed.SourceType
import unnamed.ToolbarUtils
import unnamed.TestController
import unnamed.ViewsCounter
import unnamed.YesNoTestController
import unnamed.hide
import unnamed.hideKeyboard
import unnamed.isTablet
import unnamed.makeInvisible
import unnamed.setVisible
import unnamed.show
import unnamed.showMessage
import unnamed.startPhoneCall

/**
 * The fragment is passed several times into DetailsAdapter as its click, comments, menu and poll
 * listener, so block callbacks arrive here and most are forwarded straight to the presenter.
 */
class NewsDetailsFragment : BaseFragment(), NewsDetailsFragmentView, BackHandler, NewsDetailsClickListener, PresenterCallback, CommentsViewListener, MenuViewListener, PollViewListener {

    @Inject
    lateinit var audioController: AudioController
    @Inject
    lateinit var adsUnitStorage: AdsUnitStorage

    /**
     * Set in onAttach only when the parent fragment implements the interface, cleared in onDetach,
     * and notified on each resume.
     */
    private var listener: NewsDetailsFragmentListener? = null
    @Inject
    lateinit var detailsFactory: DetailsFactory

    @Inject
    lateinit var commentsSettings: CommentsSettings
    @Inject
    lateinit var sharedElementObserver: SharedElementObserver

    @Inject
    lateinit var appRateController: AppRateController

    @Inject
    lateinit var documentDownloadManager: DocumentDownloadManager

    @Inject
    lateinit var autoController: AutoController

    @Inject
    lateinit var articleVotesController: ArticleVotesController

    @Inject
    lateinit var pollImagesController: PollImagesController

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var getNewsDetailsInteractor: GetNewsDetailsInteractor

    @Inject
    lateinit var setGalleryListInteractor: SetGalleryListInteractor

    @Inject
    lateinit var resolveNewsLinkInteractor: ResolveNewsLinkInteractor

    @Inject
    lateinit var getNewsUpdatesInteractor: GetNewsUpdatesInteractor

    @Inject
    lateinit var getMenuInteractor: GetMenuInteractor

    @Inject
    lateinit var getPollDataInteractor: GetPollDataInteractor

    @Inject
    lateinit var sendPollDataInteractor: SendPollDataInteractor

    @Inject
    lateinit var setFavoriteNewsInteractor: SetFavoriteNewsInteractor

    @Inject
    lateinit var setReadNewsDetailsNewsInteractor: SetReadNewsDetailsNewsInteractor

    @Inject
    lateinit var testController: TestController

    @Inject
    lateinit var yesNoTestController: YesNoTestController

    @Inject
    lateinit var viewsCounter: ViewsCounter

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var preferencesFacade: PreferencesFacade

    @Inject
    lateinit var authFacade: AuthFacade

    /**
     * Parent fragment's menu holder, if it has one; menuHolderListener is registered with it
     * between onResume and onPause.
     */
    private var menuHolder: MenuHolder? = null

    private var scaleGestureDetector: ScaleGestureDetector? = null

    private var favoriteMenuItem: MenuItem? = null
    /**
     * Keeps the last value given to setFavorite, so onCreateOptionsMenu can apply it to a menu
     * item that is created after the value arrived.
     */
    private var isFavorite: Boolean = false

    private var detailsAdapter: DetailsAdapter? = null

    /**
     * newsId 0 and an empty newsAlias both mean unset; onActivityCreated loads by whichever of
     * them is set.
     */
    private var newsId = 0L
    private var newsAlias = ""
    private var regionId = 0
    /**
     * When true, the toolbar is not set up and the app bar is hidden.
     */
    private var isNested = false
    private var detailsWebView: WebView? = null
    private var detailsRecyclerView: RecyclerView? = null
    private var topAnchor: View? = null
    private var bottomAnchor: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var commentButton: LinearLayout? = null
    private var commentButtonText: TextView? = null
    private var commentButtonImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var broadcastLabel: TextView? = null
    /**
     * Loaded in onAttach, so setAddCommentMode must not run before the fragment is attached.
     */
    private lateinit var bgAddComment: Drawable
    private lateinit var bgAllNews: Drawable
    private var host: NavigationHost? = null

    override val layoutRes = R.layout.fragment_news_details

    @InjectPresenter
    lateinit var presenter: NewsDetailsFragmentPresenter

    /**
     * The same counter instance is handed to the adapter; updateCommentsCount changes it.
     */
    private val commentsCounter = CommentsCounter()

    /**
     * Lazy so that preferencesFacade, injected in onCreate, is read only on first access, which is
     * in providePresenter through getFactoryCacheValue.
     */
    private val factoryCache by lazy {
        FactoryCache<Any>(preferencesFacade.siteId, preferencesFacade.siteConfig)
    }
    /**
     * Shared-element view for the gallery transition; set by gallery clicks, setAnchorView and
     * updateAnchorView, and read when the transition maps its elements.
     */
    private var anchorView: View? = null

    /**
     * Highest count shown on the comment button; reset to 0 in setupRefresh and overwritten by
     * setCommentsCount.
     */
    private var commentsCount: Long = 0

    private var layoutManager: StickyHeadersLinearLayoutManager<DetailsAdapter>? = null
    /**
     * Routes the parent holder's menu callbacks into this fragment's own menu handlers.
     */
    private var menuHolderListener: MenuHolder.Listener = object : MenuHolder.Listener {
        override fun onMenuItemSelected(item: MenuItem): Boolean = onOptionsItemSelected(item)
        override fun onMenuCreated(menu: Menu, inflater: MenuInflater) = onCreateOptionsMenu(menu, inflater)
    }
    /**
     * Decides what the comment button does; setAddCommentMode swaps it, and the scroll listener
     * checks its type to choose an animation.
     */
    private var actionHandler: ActionHandler = CommentsActionHandler()
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null

    private var appRateListener = object : AppRateController.Listener {
        override fun onForeground() {
            host?.onRateRequested()
        }

        override fun onBackground() {
            // The listener is registered only between onStart and onStop, so the context is
            // expected to be attached when this runs.
            IntentUtils.openStore(context!!, (context!!.applicationContext as CoreApp).storeUrl())
        }
    }

    /**
     * Reports the last visible position on every scroll, then animates the comment button.
     * Scrolling down hides it in comments mode and shows it in add-comment mode, and scrolling up
     * shows it in comments mode. Example: dy = 12 in comments mode with the button visible starts
     * hideAnimator. The isStarted == false checks keep a running animation from being restarted.
     */
    private var recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only LinearLayoutManager-based managers are handled; with any other manager the
            // callback ends here.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            presenter.onLastVisiblePositionChanged(layoutManager.findLastVisibleItemPosition())
            if (dy > 0) {
                val isCommentVisible = commentButton?.visibility == View.VISIBLE
                if (isCommentVisible && hideAnimator?.isStarted == false && actionHandler is CommentsActionHandler) {
                    (hideAnimator ?: return).start()
                    return
                }
            }
            if (dy > 0) {
                val isCommentVisible = commentButton?.visibility == View.VISIBLE
                if (!isCommentVisible && showAnimator?.isStarted == false && actionHandler is AddCommentActionHandler) {
                    (showAnimator ?: return).start()
                    return
                }
            }
            if (dy < 0) {
                val isCommentVisible = commentButton?.visibility == View.VISIBLE
                // In add-comment mode, scrolling up leaves the button as it is.
                if (!isCommentVisible && showAnimator?.isStarted == false && actionHandler is CommentsActionHandler) {
                    showAnimator?.start()
                }
            }
        }
    }

    /**
     * Both animators slide the button 350 px along Y over 250 ms. Showing makes it visible at the
     * start, and hiding makes it gone only at the end, so the button stays visible for the whole
     * slide in both directions. This must run after commentButton is found in onViewCreated,
     * because ofFloat captures the target at creation.
     */
    private fun setupAnimators() {
        showAnimator = ObjectAnimator
                .ofFloat(commentButton, View.TRANSLATION_Y, 350f, 0f).apply {
                    duration = 250L
                    interpolator = AccelerateDecelerateInterpolator()
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                            commentButton?.setVisible(true)
                        }
                    })
                }
        hideAnimator = ObjectAnimator
                .ofFloat(commentButton, View.TRANSLATION_Y, 0f, 350f).apply {
                    duration = 250L
                    interpolator = AccelerateDecelerateInterpolator()
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            commentButton?.setVisible(false)
                        }
                    })
                }
    }

    /**
     * Builds the sticky-header layout manager and the adapter, then restores adapter state. The
     * adapter takes several controllers from the presenter, so the presenter must already exist
     * when onViewCreated calls this.
     */
    private fun setupRecycler(savedInstanceState: Bundle?) {
        layoutManager = StickyHeadersLinearLayoutManager<DetailsAdapter>(activity).apply {
            detailsRecyclerView?.layoutManager = this
        }
        detailsRecyclerView?.setHasFixedSize(true)
        detailsAdapter = DetailsAdapter(this,
            this,
            this,
            presenter.testController,
            presenter.yesNoTestController,
            presenter.viewsCounter,
            preferencesFacade.textScaleController,
            this.getPollDataInteractor,
            this.sendPollDataInteractor,
            authFacade,
            Glide.with(this),
            appRateController, presenter.autoController,
            presenter.articleVotesController,
            SharedViewPool(),
            presenter.audioController,
            { postViewAction { presenter.onBlockAction() } },
            ImageLoader(requireContext().applicationContext),
            (requireContext().applicationContext as CoreApp).appComponent,
            commentsCounter,
            ImageLoader(requireContext().applicationContext),
            adsUnitStorage,
            preferencesFacade.siteId,
            this,
            presenter.pollImagesController
        ).apply { detailsRecyclerView?.adapter = this@apply }
        // Any vertical or horizontal scroll movement hides the soft keyboard.
        detailsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy != 0)
                    this@NewsDetailsFragment.hideKeyboard()
            }
        })
        setupTouchListener()
        // Restores from the bundle that onSaveInstanceState filled through
        // detailsAdapter.saveState; null on first creation.
        detailsAdapter?.restoreState(savedInstanceState)
    }

    private fun setupRefresh(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // Resetting here means the max kept by setCommentButtonVisible starts from 0 for each new
        // view.
        commentsCount = 0L
        swipeRefreshLayout?.setOnRefreshListener { presenter.refresh() }
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
    }

    /**
     * Used only for non-nested fragments; a nested fragment hides the app bar instead.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            ToolbarUtils.applyStyle(this)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Called on each showWebContent, so the clients are replaced each time web content is shown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        detailsWebView?.settings?.javaScriptEnabled = true
        detailsWebView?.settings?.builtInZoomControls = true
        detailsWebView?.settings?.displayZoomControls = false
        detailsWebView?.settings?.loadWithOverviewMode = true
        detailsWebView?.settings?.useWideViewPort = true
        detailsWebView?.webChromeClient = object : WebChromeClient() {

            override fun getDefaultVideoPoster(): Bitmap? {
                // Uses a bundled drawable as the video poster only when the default poster is
                // null.
                return if (super.getDefaultVideoPoster() == null)
                    BitmapFactory.decodeResource(detailsWebView?.context?.resources, R.drawable.ic_default_video_poster) else super.getDefaultVideoPoster()
            }
        }
        detailsWebView?.webViewClient = object : WebViewClient() {

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The base implementation passes main-frame errors on to the older overload
                    // below, which blanks the page and shows the error view. Returning early for
                    // ERROR_CONNECT keeps the current page and skips that error view.
                    if (error?.errorCode == ERROR_CONNECT) return
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Certificate errors are never ignored; the default handling cancels the load.
                super.onReceivedSslError(view, handler, error)
                showErrorPage()
            }

            @SuppressLint("all")
            override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
                super.onTooManyRedirects(view, cancelMsg, continueMsg)
                showErrorPage()
            }

            // The base implementation forwards to the URL overload below, so the image handling
            // there also applies to this request-based callback.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            // Recompresses at quality 70; for PNG the quality value is ignored because the format
            // is lossless.
            private fun toInputStream(bitmap: Bitmap, format: Bitmap.CompressFormat): InputStream {
                val outputStream = ByteArrayOutputStream()

                bitmap.compress(format, 70, outputStream)
                return ByteArrayInputStream(outputStream.toByteArray())
            }

            // Images are loaded through Glide and handed to the WebView recompressed.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {

                // Matching is by lower-cased extension, so "photo.JPEG" takes the JPEG branch.
                // WebView calls this off the main thread, which lets Glide's blocking get() wait
                // for the bitmap. Any exception, including a null url hitting the !!, falls back
                // to the default loading.
                try {
                    if (url!!.toLowerCase(Locale.ROOT).endsWith(".jpg") || url.toLowerCase(Locale.ROOT).endsWith(".jpeg")) {
                        val bitmap: Bitmap = Glide.with(detailsWebView!!)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get()
                        return WebResourceResponse("image/jpg",
                            "UTF-8",
                            toInputStream(bitmap, Bitmap.CompressFormat.JPEG))
                    } else if (url.toLowerCase(Locale.ROOT).endsWith(".png")) {
                        val bitmap: Bitmap = Glide.with(detailsWebView!!)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get()
                        return WebResourceResponse("image/png",
                            "UTF-8",
                            toInputStream(bitmap, Bitmap.CompressFormat.PNG))
                    } else
                        return super.shouldInterceptRequest(view, url)
                } catch (e: Exception) {
                    return super.shouldInterceptRequest(view, url)
                }
            }

            // Each finished page hides the empty state that showWebContent left visible.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setEmptyStateVisible(false)
            }

            @SuppressLint("all")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                showErrorPage()
            }

            // Returning false lets the WebView load every navigated URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }

            // Clears the page first so stale content is not left behind the error state.
            fun showErrorPage() {
                detailsWebView?.loadUrl("about:blank")
                showError(Exception())
            }
        }
    }

    /**
     * While the ViewStub is still in the layout, only a request to show it has an effect, and it
     * inflates the stub. After inflation the stub id is gone, so later calls show or hide the view
     * found as emptyStateView. With the stub present and isEmptyVisible false, nothing happens.
     * Exceptions are swallowed.
     */
    private fun setEmptyStateVisible(isEmptyVisible: Boolean) {
        try {
            val isStubNotExists = view?.findViewById<View>(R.id.emptyStateStub) == null
            if (!isStubNotExists && isEmptyVisible) {
                view?.findViewById<ViewStub>(R.id.emptyStateStub)
                    ?.inflate()?.show()
            } else if (isStubNotExists && isEmptyVisible) view?.findViewById<View>(R.id.emptyStateView)?.show()
            else if (isStubNotExists && !isEmptyVisible) view?.findViewById<View>(R.id.emptyStateView)?.hide()
        } catch (e: Exception) {

        }
    }

    /**
     * A pinch changes the text scale once per gesture, when it ends: a final scaleFactor of at
     * least 1 increases it, and anything below decreases it. The touch listener returns true while
     * a second pointer is down, so the list consumes those events and does not scroll during the
     * pinch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        scaleGestureDetector = ScaleGestureDetector(this.requireContext(),
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    if (detector.scaleFactor >= 1f) preferencesFacade.textScaleController.increase() else preferencesFacade.textScaleController.decrease()
                }
            })
        detailsRecyclerView?.setOnTouchListener(object : View.OnTouchListener {
            private var isMultiTouch = false

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                scaleGestureDetector?.onTouchEvent(event)
                if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    isMultiTouch = true
                }
                if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                    // Any pointer going up ends multi-touch mode, even if more than two pointers
                    // were down.
                    isMultiTouch = false
                }
                return isMultiTouch
            }
        })
    }

    /**
     * Hands the lazy cache to providePresenter as its DetailsCacheFactory.
     */
    private fun getFactoryCacheValue(): DetailsCacheFactory<Any> {
        return factoryCache
    }

    override fun onFeedbackClick(item: FeedbackItem) {
        presenter.onFeedbackClick(item)
    }

    override fun onContentLoaded() {
        // Posted so the presenter is notified after the current view work finishes.
        postViewAction { presenter.onContentLoaded() }
    }

    override fun onUrlClick(url: String) {
        presenter.openLink(url)
    }

    override fun setTestNavigationTexts(errorText: String, prevText: String, nextText: String) {
        presenter.setTestNavigationTexts(errorText, prevText, nextText)
    }

    /**
     * Posted so it runs after pending layout. An exception from the layout-manager cast, for
     * example when no manager is set, is swallowed.
     */
    override fun scrollToPosition(position: Int) {
        postViewAction {
            try {
                detailsRecyclerView?.run {
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onExternalLinkClick(link: String) {
        presenter.openExternalLink(link)
    }

    override fun onImageClick(url: String) {
        presenter.openImage(url)
    }

    override fun onTestAnswered(id: Long, checked: Boolean) {
        presenter.onTestAnswered(id, checked)
    }

    /**
     * Switches the button between "add comment", with no icon, and the comment count with its
     * icon. The count text uses the value last stored in commentsCount.
     */
    override fun setAddCommentMode(isAddComment: Boolean) {
        if (isAddComment) {
            actionHandler = AddCommentActionHandler()
            commentButtonImage?.setVisible(false)
            commentButtonText?.text = getString(R.string.add_comment)
            commentButton?.background = bgAddComment
        } else {
            actionHandler = CommentsActionHandler()
            commentButton?.background = bgAllNews
            // The Long count is cut to Int to choose the plural form and is also passed as the
            // format argument.
            commentButtonText?.text = resources.getQuantityString(R.plurals.comments, commentsCount.toInt(), commentsCount)
            commentButtonImage?.setVisible(true)
        }
    }

    /**
     * Scrolls so the comment item sits one comment-header height below the top, then rebinds that
     * item.
     */
    override fun scrollToCommentAndUpdate(scrollPosition: Int) {
        val offset = requireContext()
                .resources
                .getDimensionPixelSize(R.dimen.comment_header_height)

        detailsRecyclerView?.run {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollPosition,
                    offset)
        }
        detailsAdapter?.notifyItemChanged(scrollPosition)
    }

    override fun onTestResult(id: Long, textResult: String) {
        presenter.saveTestResult(id, textResult)
    }

    override fun showProgress() {
        progressBar?.show()
    }

    override fun onMoreClick() {
        presenter.loadMore()
    }

    /**
     * Hides the progress bar 4000 ms later, whatever state the screen is in by then.
     */
    fun postProgressDelayed() {
        postViewAction(4000L) { progressBar?.hide() }
    }

    override fun postScrollToPosition(position: Int) {
        postViewAction { scrollToPosition(position) }
    }

    override fun getCurrentPosition(): Int {
        return presenter.getCurrentPosition()
    }

    override fun setCommentsCount(count: Long) {
        commentsCount = count
    }

    /**
     * Logs a share event under the news source type after starting the share.
     */
    override fun shareText(text: String) {
        IntentUtils.shareText(requireContext(), text)
        ErrorLogger.logEvent("", SourceType.NEWS)
    }

    /**
     * Stores the tapped view first so startGalleryActivity can use it as the shared element.
     */
    override fun onGalleryImageClick(position: Int, thumbnailUrl: String, view: View?) {
        anchorView = view
        presenter.openGallery(position, thumbnailUrl)
    }

    override fun onNewsClick(newsId: Long) {
        presenter.openNews(newsId)
    }

    override fun onVideoClick(url: String) {
        presenter.openVideo(url)
    }

    override fun showVoteError() {
        Toast.makeText(requireContext(), getString(R.string.vote_fail), Toast.LENGTH_LONG).show()
    }

    override fun showNewPostsLabel(count: Int) {
        broadcastLabel?.text = requireContext().resources.getQuantityString(R.plurals.new_posts_available, count, count)
        broadcastLabel?.visibility = View.VISIBLE
        broadcastLabel?.setOnClickListener { presenter.loadNewPosts() }
    }

    override fun onAudioClick(url: String) {
        presenter.openAudio(url)
    }

    /**
     * A visible button gets a click handler, the scroll listener and a larger bottom padding so
     * the last block is not covered; a hidden one gets standard padding and no listener. A
     * non-null count only raises the shown value: with commentsCount 12 and count 10, the text
     * still shows 12.
     */
    override fun setCommentButtonVisible(visible: Boolean, count: Long?) {
        if (visible) {
            commentButton?.setOnClickListener { actionHandler.onClick() }
            // Removed first so that repeated calls keep a single registration.
            detailsRecyclerView?.removeOnScrollListener(recyclerScrollListener)
            detailsRecyclerView?.addOnScrollListener(recyclerScrollListener)
            detailsRecyclerView?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.xl_margin))
        } else {
            detailsRecyclerView?.removeOnScrollListener(recyclerScrollListener)
            detailsRecyclerView?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.standard_margin))
        }
        commentButton?.setVisible(visible)
        if (count != null) {
            commentsCount = if (commentsCount > count) commentsCount else count
            commentButtonText?.text = resources.getQuantityString(R.plurals.comments, commentsCount.toInt(), commentsCount)
        }
    }

    override fun onPhoneClick(phone: String) {
        presenter.onPhoneClick(phone)
    }

    /**
     * Called through the presenter binder; every injected field it reads must already be set,
     * which onCreate makes sure of by injecting before super.onCreate.
     */
    @ProvidePresenter
    fun providePresenter(): NewsDetailsFragmentPresenter {
        return NewsDetailsFragmentPresenter(router,
            getNewsDetailsInteractor,
            setGalleryListInteractor,
            setFavoriteNewsInteractor,
            setReadNewsDetailsNewsInteractor,
            getNewsUpdatesInteractor,
            getMenuInteractor,
            commentsSettings,
            eventBus,
            AuthUiFactory.create(requireContext()),
            detailsFactory,
            getFactoryCacheValue(),
            ((requireContext().applicationContext) as CoreApp).appFeatures().isCommentsEnabled(),
            authFacade, preferencesFacade, testController, yesNoTestController,
            viewsCounter,
            resolveNewsLinkInteractor,
            sharedElementObserver,
            autoController,
            articleVotesController,
            audioController,
            requireContext().isTablet(),
            pollImagesController)
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun openBrowser(url: String) {
        // Parse or start failures show a message instead of propagating.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                context?.startActivity(intent)
            } else {
                context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: Exception) {
            showMessage(R.string.failed_to_open_application)
        }
    }

    fun setAnchorView(view: View?) {
        anchorView = view
    }

    fun getAnchorView(): View? {
        return anchorView
    }

    /**
     * Diffs the adapter's current items against the new blocks. setItems must come before
     * dispatchUpdatesTo so that the rebinds triggered by the dispatch read the new data. The
     * presenter is told once the update is applied.
     */
    override fun showDetails(blocks: List<Any>) {
        detailsRecyclerView?.show()
        setEmptyStateVisible(false)
        detailsWebView?.makeInvisible()
        detailsAdapter?.run {
            val oldList: List<Any> = getItems() ?: emptyList()
            val diffUtilCallback = DetailsDiffCallback(oldList, blocks)
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffUtilCallback)
            setItems(blocks)
            diffResult.dispatchUpdatesTo(detailsAdapter!!)
            presenter.onDetailsShown()
        }
    }

    /**
     * Shows the empty state in loading mode with the list and web page hidden, and schedules the
     * progress bar to hide.
     */
    override fun showLoading() {
        setEmptyStateVisible(true)
        detailsRecyclerView?.hide()
        detailsWebView?.makeInvisible()
        postProgressDelayed()
        view?.findViewById<EmptyStateView>(R.id.emptyStateView)?.showLoading(true)
    }

    override fun onTagClick(link: String) {
        presenter.openTag(link)
    }

    /**
     * Only hiding schedules the delayed progress-bar hide; showing just updates the adapter.
     */
    override fun setLoading(visible: Boolean) {
        detailsAdapter?.setLoading(visible)
        if (!visible) postProgressDelayed()
    }

    override fun provideRouter(): Router {
        return router
    }

    override fun setRefreshing(enabled: Boolean) {
        swipeRefreshLayout?.isRefreshing = enabled
    }

    /**
     * The file name is name plus extension, so "report" and "pdf" give "report.pdf". Permission
     * requests go through the fragment, so their results come back to onRequestPermissionsResult,
     * which passes them to the manager.
     */
    override fun downloadDocument(document: DocumentItem) {
        documentDownloadManager.download(document.url,
            document.name,
            "${document.name}.${document.extension}",
            object : DocumentDownloadManager.PermissionRequester {
                override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
                    this@NewsDetailsFragment.requestPermissions(permissions, requestCode)
                }
            })
    }

    override fun onReactionAdd(reactionId: Long) {
        presenter.addReaction(reactionId)
    }

    override fun callPhone(number: String) {
        startPhoneCall(number)
    }

    override fun onPostClick(postId: Int) {
        presenter.openPost(postId)
    }

    override fun updateCommentsCount(count: Long, isAddWrite: Boolean) {
        commentsCounter.update(count, isAddWrite)
    }

    override fun onCommentsClick(newsId: Long) {
        presenter.openComments(newsId)
    }

    override fun onRubricClick(id: Long, title: String) {
        presenter.openRubric(id, title)
    }

    override fun onReloadClick() {
        presenter.reload()
    }

    override fun getCommentsState(): CommentsState? {
        return presenter.getCommentsState()
    }

    /**
     * For a poll holder, the anchor becomes the image at imageAdapterPosition. For any other item,
     * the anchor becomes the top or bottom anchor view only when the item is scrolled off above or
     * below the visible range, and a visible item leaves it unchanged. Example: first visible
     * position 5 and item position 3 selects topAnchor.
     */
    override fun updateAnchorView(commentAdapterPosition: Int, imageAdapterPosition: Int) {
        (detailsRecyclerView?.findViewHolderForAdapterPosition(commentAdapterPosition)).let {
            if (it is PollViewHolder) {
                try {
                    anchorView = it.getImageView(imageAdapterPosition)
                } catch (_: Exception) {
                }
            } else {
                detailsRecyclerView?.run {
                    when {
                        (layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition() > commentAdapterPosition -> setAnchorView(topAnchor)
                        (layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition() < commentAdapterPosition -> setAnchorView(bottomAnchor)
                    }
                }
            }
        }
    }

    override fun scrollToComment(scrollPosition: Int) {
        val offset = requireContext()
                .resources
                .getDimensionPixelSize(R.dimen.comment_header_height)

        detailsRecyclerView?.run {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollPosition,
                    offset)
        }
    }

    override fun onThemeClick(newsId: Long, title: String) {
        presenter.openTheme(newsId, title)
    }

    /**
     * The content string is loaded as a URL. The empty state is hidden and then shown, so it stays
     * up until onPageFinished hides it.
     */
    override fun showWebContent(content: String) {
        setupWebView()
        detailsRecyclerView?.visibility = View.GONE
        setEmptyStateVisible(false)
        detailsWebView?.visibility = View.VISIBLE
        setEmptyStateVisible(true)
        detailsWebView?.loadUrl(content)
    }

    override fun updateBlocks(list: List<Any>) {
        detailsAdapter?.updateBlocks(list)
    }

    /**
     * From API 23, the exit callback maps the first shared name to whatever getAnchorView returns
     * when the transition runs. Because it reads the anchor then, updateAnchorView can change the
     * element for the return transition. On older versions options stay null and the activity
     * starts without a transition.
     */
    override fun startGalleryActivity() {
        var options: Bundle? = null
        val intent = GalleryActivity.createIntent(requireContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.setExitSharedElementCallback(requireActivity(), object : SharedElementCallback() {
                override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                    if (getAnchorView() != null && names.isNotEmpty())
                        sharedElements[names[0]] = getAnchorView()!!
                }
            })
            options = if (anchorView != null) ActivityOptions.makeSceneTransitionAnimation(activity, anchorView, this.getString(R.string.shared_photo_id)).toBundle()
            else ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()

        }
        startActivityForResult(intent, 133, options)
    }

    override fun onReactionRemove(reactionId: Long) {
        presenter.removeReaction(reactionId)
    }

    override fun onBannerClick(url: String) {
        presenter.openBanner(url)
    }

    /**
     * Loading starts only once the activity exists; each identifier that is set sets the params
     * and loads.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (newsId != 0L) {
            presenter.setNewsParams(newsId, null, regionId)
            presenter.loadDetails()
        }
        if (newsAlias.isNotEmpty()) {
            presenter.setNewsParams(null, newsAlias, regionId)
            presenter.loadDetails()
        }
    }

    /**
     * Interfaces are taken from the parent fragment for the listener and menu holder, and from the
     * host context for navigation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        bgAddComment = ContextCompat.getDrawable(context, R.drawable.bg_add_comment)!!
        bgAllNews = ContextCompat.getDrawable(context, R.drawable.bg_all_news)!!
        if (parentFragment is NewsDetailsFragmentListener) {
            listener = parentFragment as NewsDetailsFragmentListener?
        }
        if (parentFragment is MenuHolder) {
            menuHolder = parentFragment as MenuHolder?
        }
        if (context is NavigationHost) host = context
    }

    /**
     * Saved state wins over arguments, so a recreated fragment keeps the item it showed. Injection
     * runs before super.onCreate, so providePresenter finds its fields set if the base class asks
     * for the presenter there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isNested = arguments?.getBoolean(NEWS_IS_NESTED) ?: false
        if (savedInstanceState == null) {
            newsId = arguments?.getLong(NEWS_DETAILS_ID) ?: 0
            newsAlias = arguments?.getString(NEWS_DETAILS_ALIAS) ?: ""
            regionId = arguments?.getInt(NEWS_REGION_ID) ?: 0
        } else {
            newsId = savedInstanceState.getLong(NEWS_DETAILS_ID)
            newsAlias = savedInstanceState.getString(NEWS_DETAILS_ALIAS) ?: ""
            regionId = savedInstanceState.getInt(NEWS_REGION_ID)
        }
        (activity?.let { NewsComponentProvider.from(it) })?.inject(this)

        super.onCreate(savedInstanceState)
    }

    /**
     * Reapplies the stored favorite state, because setFavorite may have run before the menu item
     * existed.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.news_details_menu, menu)
        favoriteMenuItem = menu.findItem(R.id.favorite)
        setFavorite(isFavorite)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Releases the presenter and drops adapter, manager, scroll listeners and animators so that no
     * callbacks reach views that are being destroyed. A later onViewCreated rebuilds them all.
     */
    override fun onDestroyView() {
        presenter.release()
        detailsRecyclerView?.adapter = null
        detailsRecyclerView?.layoutManager = null
        detailsRecyclerView?.clearOnScrollListeners()
        detailsAdapter = null
        showAnimator?.cancel()
        hideAnimator?.cancel()
        showAnimator = null
        hideAnimator = null
        detailsWebView?.webChromeClient = null
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * The presenter's return value decides whether the item counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> presenter.onBackPressed()
            R.id.favorite -> presenter.onFavoriteClick()
            R.id.share -> presenter.onShareClick()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with addMenuListener in onResume, so the parent forwards menu events only while
        // this fragment is resumed.
        menuHolder?.removeMenuListener(menuHolderListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        documentDownloadManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The resume order notifies the parent, then lets the presenter refresh views, then registers
     * the menu listener and starts updates; onStop stops the updates.
     */
    override fun onResume() {
        super.onResume()
        listener?.onNewsDetailsResumed()
        presenter.onViewResumed()
        presenter.updateViews()
        menuHolder?.addMenuListener(menuHolderListener)
        presenter.startUpdates()
    }

    /**
     * Writes the keys that onCreate reads back when savedInstanceState is non-null. Any exception
     * is swallowed, which can leave the bundle partly filled.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            detailsAdapter?.saveState(outState)
            outState.putLong(NEWS_DETAILS_ID, newsId)
            outState.putString(NEWS_DETAILS_ALIAS, newsAlias)
            outState.putInt(NEWS_REGION_ID, regionId)
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop.
        appRateController.addListener(appRateListener)
    }

    override fun onStop() {
        appRateController.removeListener(appRateListener)
        presenter.stopUpdates()
        super.onStop()
    }

    /**
     * The views must be found before setupRefresh, setupRecycler and setupAnimators, because each
     * of them uses these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isNested) {
            setHasOptionsMenu(true)
            setupToolbar(view)
        } else {
            val appbar = view.findViewById<View>(R.id.appBar)
            appbar.visibility = View.GONE
        }
        detailsWebView = view.findViewById(R.id.detailsWebView)
        detailsRecyclerView = view.findViewById(R.id.detailsRecyclerView)
        topAnchor = view.findViewById(R.id.top_anchor)
        bottomAnchor = view.findViewById(R.id.bottom_anchor)
        commentButton = view.findViewById(R.id.commentButton)
        commentButtonText = view.findViewById(R.id.commentButtonText)
        commentButtonImage = view.findViewById(R.id.commentButtonImage)
        progressBar = view.findViewById(R.id.progressBar)
        broadcastLabel = view.findViewById(R.id.broadcastLabel)
        setupRefresh(view)
        setupRecycler(savedInstanceState)
        setupAnimators()
    }

    /**
     * Replaces all items and rebinds the whole list, unlike showDetails, which dispatches a diff.
     */
    override fun setBlocks(blocks: List<Any>) {
        detailsAdapter?.setItems(blocks)
        detailsAdapter?.notifyDataSetChanged()
    }

    override fun onHeaderClick() {
        presenter.onHeaderClick()
    }

    override fun hideNewPostsLabel() {
        broadcastLabel?.visibility = View.GONE
    }

    /**
     * The empty state is hidden and then shown, so a pending stub is inflated, before
     * emptyStateView is filled. Both branches retry through the presenter, but only errors other
     * than missing connectivity are logged.
     */
    override fun showError(e: Throwable) {
        setEmptyStateVisible(false)
        detailsWebView?.visibility = View.INVISIBLE
        detailsRecyclerView?.visibility = View.GONE
        setEmptyStateVisible(true)
        val emptyStateView = view?.findViewById<EmptyStateView>(R.id.emptyStateView)
        if (e is NoInternetConnectionException) {
            emptyStateView?.setViewData(
                R.drawable.connection_icon,
                R.string.network_error,
                R.string.load_again,
                object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() {
                        presenter.retry()
                    }
                })
        } else {
            emptyStateView?.setViewData(
                R.drawable.error_icon,
                R.string.details_loading_error,
                R.string.load_again,
                object : EmptyStateView.ButtonClickListener {
                    override fun onButtonClicked() {
                        presenter.retry()
                    }
                })
            ErrorLogger.logError(e, "NewsDetails error", "failed to show news details")
        }
    }

    override fun onLinkClick(url: String) {
        presenter.openLink(url)
    }

    override fun scrollInnerItem(itemPosition: Int, elementPosition: Int, scroll: Boolean) {
        // With scroll true the call is posted until after pending layout; otherwise it runs at
        // once.
        if (scroll) postViewAction { detailsAdapter?.scrollInnerItem(itemPosition, elementPosition) }
        else detailsAdapter?.scrollInnerItem(itemPosition, elementPosition)
    }

    override fun setFavorite(value: Boolean) {
        isFavorite = value
        ToolbarUtils.updateFavoriteIcon(value, favoriteMenuItem)
    }

    override fun onInternalLinkClick(link: String, isInternal: Boolean) {
        presenter.openInternalLink(link, isInternal)
    }

    /**
     * Posted, and skipped if the fragment has no activity by then. The target is the item after
     * the card: cardIndex 2 scrolls to position 3 with the scroll_result offset.
     */
    override fun scrollToResult(cardIndex: Int) {
        postViewAction {
            activity?.run {
                val offset = resources.getDimensionPixelSize(R.dimen.scroll_result)
                detailsRecyclerView?.run { (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(cardIndex + 1,
                        offset) }
            }
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun openInstagram(url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.instagram.android")
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                context?.startActivity(intent)
            } else {
                context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        } catch (e: Exception) {
            showMessage(R.string.failed_to_open_application)
        }
    }

    /**
     * The presenter's result tells the caller whether the back press was handled.
     */
    override fun handleBackPress(): Boolean {
        return presenter.onBackPressed()
    }

    /**
     * Comment-button behaviour chosen by setAddCommentMode.
     */
    interface ActionHandler {

        fun onClick()
    }

    interface NewsDetailsFragmentListener {
        fun onNewsDetailsResumed()
    }

    inner class AddCommentActionHandler : ActionHandler {

        override fun onClick() {
            // Zero is passed as the id when opening comments to add one.
            presenter.openComments(0)
        }
    }

    inner class CommentsActionHandler : ActionHandler {

        override fun onClick() {
            presenter.scrollToComments()
        }
    }

    /**
     * The same keys are used for the arguments and the saved instance state.
     */
    companion object {
        private const val NEWS_DETAILS_ID = "news details id"
        private const val NEWS_DETAILS_ALIAS = "news details alias"
        private const val NEWS_REGION_ID = "news region id"
        private const val NEWS_IS_NESTED = "news is nested"

        /**
         * A null newsId writes no key, so onCreate reads 0. A null alias is stored as null and
         * read back as an empty string. Either one is enough to start a load.
         */
        fun newInstance(newsId: Long?, alias: String?, regionId: Int = 0, isNested: Boolean = false): NewsDetailsFragment {
            return NewsDetailsFragment().apply {
                arguments = Bundle().apply {
                    if (newsId != null) {
                        putLong(NEWS_DETAILS_ID, newsId)
                    }
                    putString(NEWS_DETAILS_ALIAS, alias)
                    putInt(NEWS_REGION_ID, regionId)
                    putBoolean(NEWS_IS_NESTED, isNested)
                }
            }
        }
    }
}
