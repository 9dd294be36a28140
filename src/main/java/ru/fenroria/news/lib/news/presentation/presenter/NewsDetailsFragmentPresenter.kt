/*
 * Loads one article by the id, alias and region set through setNewsParams. It shows the article's
 * blocks, then its live posts newest first, then a comments entry when comments are enabled. After
 * each successful load of a live article, it polls every 30 seconds for posts after the last known
 * one. Posts it finds wait in newPosts and are only announced by a label until loadNewPosts merges
 * them into details and redraws. Taps on links, images, tags and rubrics become a gallery, a
 * browser, a download or Cicerone navigation, and polling is stopped on release and destroy.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import android.net.Uri
import com.github.terrakok.cicerone.Router
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.comments.domain.entity.CommentsState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import ru.fenroria.news.lib.news.presentation.view.NewsDetailsFragmentView
import ru.fenroria.news.lib.news.presentation.view.`NewsDetailsFragmentView$$State`
import unnamed.*

/**
 * The article: its blocks, then its live posts and the comments entry; polls for new posts while
 * shown, and keeps the favorite mark.
 */
class NewsDetailsFragmentPresenter(
    private val router: Router,
    private val getNewsDetailsInteractor: GetNewsDetailsInteractor,
    private val setGalleryListInteractor: SetGalleryListInteractor,
    private val setFavoriteNewsInteractor: SetFavoriteNewsInteractor,
    private val setReadNewsDetailsNewsInteractor: SetReadNewsDetailsNewsInteractor,
    private val getNewsUpdatesInteractor: GetNewsUpdatesInteractor,
    private val getMenuInteractor: GetMenuInteractor,
    private val commentsSettings: CommentsSettings,
    private val eventBus: EventBus,
    private val authUi: AuthUi,
    private val detailsFactory: DetailsFactory,
    private val cacheFactory: DetailsCacheFactory<Any>,
    private val commentsEnabled: Boolean,
    private val authFacade: AuthFacade,
    private val preferencesFacade: PreferencesFacade,
    val testController: TestController,
    val yesNoTestController: YesNoTestController,
    val viewsCounter: ViewsCounter,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor,
    private val sharedElementObserver: SharedElementObserver,
    val autoController: AutoController,
    val articleVotesController: ArticleVotesController,
    val audioController: AudioController,
    private val isTablet: Boolean,
    val pollImagesController: PollImagesController
) : BasePresenter<NewsDetailsFragmentView>() {

    // Set by setNewsParams, which has to come before loadDetails; newsId and alias may each be
    // null.
    private var newsId: Long? = null
    private var alias: String? = null
    private var regionId = 0
    // The article as shown, including any posts merged in; null until the first load succeeds.
    private var details: NewsDetails? = null
    // Posts found by polling but not yet shown.
    private var newPosts: List<PostBlock> = emptyList()
    // The polling subscription; while it is undisposed, startUpdates will not start another.
    private var updates: Disposable? = null
    // Reported by the view and returned by getCurrentPosition.
    private var lastVisiblePosition = 0

    init {
        // Set once, at construction, so a failed vote shows the vote error.
        articleVotesController.onVoteFailed = { viewState.showVoteError() }
    }

    fun setNewsParams(newsId: Long?, alias: String?, regionId: Int) {
        this.newsId = newsId
        this.alias = alias
        this.regionId = regionId
    }

    fun loadDetails() {
        // The loader appears first here; refresh skips it and relies on the view's refreshing
        // indicator.
        viewState.showLoading()
        load()
    }

    fun refresh() = load()

    fun reload() = loadDetails()

    fun retry() = loadDetails()

    private fun load() = addToComposite(getNewsDetailsInteractor.getDetails(newsId, alias, regionId).subscribe({
        viewState.setRefreshing(false)
        // Only the first successful load marks the article read; later loads find details
        // non-null.
        if (details == null) setReadNewsDetailsNewsInteractor.setRead(it.id)
        // Passing no extra posts discards any pending ones and hides their label.
        show(it, emptyList())
        details = it
        viewState.setFavorite(setFavoriteNewsInteractor.isFavorite(it.id))
        viewState.setCommentButtonVisible(commentsEnabled, it.comments)
        // With zero comments, the view switches to add-comment mode.
        viewState.setAddCommentMode(it.comments == 0L)
        // Does nothing if the article is not live or polling is already running.
        startUpdates()
    }, {
        viewState.setRefreshing(false)
        viewState.showError(it)
    }))

    /** The blocks, then the newest posts first, then the comments entry. */
    private fun show(details: NewsDetails, posts: List<PostBlock>) {
        // Cleared because the given posts are the ones being shown now.
        newPosts = emptyList()
        viewState.hideNewPostsLabel()
        // Example: blocks b1, b2 with stored posts p1, p2 and new post p3 give b1, b2, p3, p2, p1.
        val blocks = details.blocks + (details.posts + posts).reversed()
        // Stored with posts oldest first, so the last one is the newest when the update request is
        // built.
        this.details = NewsDetails(details.id, details.title, details.url, details.live, details.comments, details.blocks, details.posts + posts)
        // The comments entry carries the comment count of the given details.
        viewState.showDetails(if (commentsEnabled) blocks + CommentsBlock(details.comments) else blocks)
    }

    fun startUpdates() {
        val article = details ?: return
        // A running subscription makes this a no-op, so repeated loads do not stack timers.
        if (!article.live || updates?.isDisposed == false) return
        // The first request fires 30 seconds after start, on the main thread. Each tick asks for
        // posts after the last stored post's id, or 0 with none. A failed request yields the
        // current newPosts, so the label stays, and results are then filtered by id against the
        // stored posts.
        updates = Observable.interval(UPDATE_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .flatMapSingle { getNewsUpdatesInteractor.getNewPosts(article.id, details!!.posts.lastOrNull()?.id ?: 0).onErrorReturnItem(newPosts) }
            .map { posts -> posts.filter { post -> details!!.posts.none { it.id == post.id } } }
            .subscribe {
                // Each tick replaces newPosts rather than adding to it.
                newPosts = it
                if (it.isNotEmpty()) viewState.showNewPostsLabel(it.size)
            }
    }

    fun stopUpdates() {
        // Disposed rather than cleared, so a later startUpdates sees it as disposed and starts
        // again.
        updates?.dispose()
    }

    fun loadNewPosts() {
        // With no article loaded, nothing happens.
        show(details ?: return, newPosts)
        // Position blocks.size is the first post after the blocks, which show has made the newest.
        viewState.scrollToPosition(details!!.blocks.size)
    }

    fun release() = stopUpdates()

    override fun onDestroy() {
        stopUpdates()
        // Polling is disposed before BasePresenter's own teardown.
        super.onDestroy()
    }

    fun onFavoriteClick(): Boolean {
        // Before the article loads, the tap is consumed with no change.
        val article = details ?: return true
        // The saved flag is read on each tap, so the toggle flips whatever is stored for this id.
        val favorite = !setFavoriteNewsInteractor.isFavorite(article.id)
        setFavoriteNewsInteractor.setFavorite(article.id, favorite)
        viewState.setFavorite(favorite)
        return true
    }

    fun onShareClick(): Boolean {
        // The shared text is the title, a line break, then the URL.
        details?.let { viewState.shareText("${it.title}\n${it.url}") }
        return true
    }

    fun onBackPressed(): Boolean {
        router.exit()
        return true
    }

    fun scrollToComments() {
        // The comments entry sits after all blocks and posts, e.g. 5 blocks and 3 posts put it at
        // 8.
        details?.let { viewState.scrollToComment(it.blocks.size + it.posts.size) }
    }

    /** The article's comment list; the add-comment button passes 0 for the article open. */
    fun openComments(newsId: Long) = router.navigateTo(Screens.commentList(CommentListParams(details?.id ?: newsId, 0, regionId)))

    // Null until the article has loaded.
    fun getCommentsState(): CommentsState? = details?.let { CommentsState(it.comments) }

    /** A document downloads; an article link of the site opens in the app, any other in the browser. */
    fun openLink(url: String) {
        val uri = Uri.parse(url)
        // Only a numeric id query parameter counts, e.g. "/news/details?id=77" opens article 77.
        val id = uri.getQueryParameter("id")?.toLongOrNull()
        // A link equal to a document block's URL takes precedence over the other two cases.
        val document = details?.blocks?.filterIsInstance<DocumentItem>()?.firstOrNull { it.url == url }
        when {
            document != null -> viewState.downloadDocument(document)
            // The path has to match ARTICLE_PATH exactly; any other path goes to the browser even
            // with an id.
            uri.path == ARTICLE_PATH && id != null -> openNews(id)
            else -> viewState.openBrowser(url)
        }
    }

    fun openExternalLink(url: String) = viewState.openBrowser(url)
    // An image URL not among the blocks gives -1 from indexOfFirst; 0 is used only when no details
    // are loaded.
    fun openImage(url: String) = openGallery(details?.blocks?.filterIsInstance<ImageBlock>()?.indexOfFirst { it.url == url } ?: 0, url)
    fun openVideo(url: String) = viewState.openBrowser(url)
    fun openAudio(url: String) = viewState.openBrowser(url)
    fun openBanner(url: String) = viewState.openBrowser(url)
    fun openTag(tag: String) = router.navigateTo(newsListScreen(ListParams(tag, tag = tag)))
    fun openRubric(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, rubric = id.toString())))
    fun openTheme(id: Long, title: String) = router.navigateTo(newsListScreen(ListParams(title, theme = id.toString())))
    fun openInternalLink(link: String, isInternal: Boolean) = if (isInternal) openLink(link) else viewState.openBrowser(link)
    // The current article's region carries over to the linked one.
    fun openNews(newsId: Long) = router.navigateTo(Navigation.newsDetailsScreen(DetailsScreen(newsId, null, regionId)))
    // The post id is used directly as a list position.
    fun openPost(postId: Int) = viewState.scrollToPosition(postId)
    fun onPhoneClick(phone: String) = viewState.callPhone(phone)
    fun onFeedbackClick(item: FeedbackItem) = viewState.openBrowser(item.url)

    /** The gallery opens at the tapped one of the article's images. */
    fun openGallery(position: Int, url: String) {
        // Without loaded details, the gallery holds only the tapped URL.
        setGalleryListInteractor.setGallery(details?.blocks?.filterIsInstance<ImageBlock>()?.map { it.url } ?: listOf(url), position)
        viewState.startGalleryActivity()
    }

    fun onLastVisiblePositionChanged(position: Int) {
        lastVisiblePosition = position
    }

    fun getCurrentPosition() = lastVisiblePosition

    fun onViewResumed() {}
    fun updateViews() {}
    fun onDetailsShown() {}
    fun onContentLoaded() {}
    fun onBlockAction() {}
    fun loadMore() {}
    fun onHeaderClick() {}
    fun onTestAnswered(id: Long, checked: Boolean) {}
    fun saveTestResult(id: Long, result: String) {}
    fun setTestNavigationTexts(errorText: String, prevText: String, nextText: String) {}
    fun addReaction(id: Long) {}
    fun removeReaction(id: Long) {}

    private companion object {
        /**
         * Polling period in seconds, which is also the delay before the first poll.
         */
        const val UPDATE_SECONDS = 30L
        /**
         * The path an in-app article link has to match exactly.
         */
        const val ARTICLE_PATH = "/news/details"
    }
}

/**
 * Gives Moxy a new NewsDetailsFragmentView$$State for this presenter.
 */
class `NewsDetailsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NewsDetailsFragmentView$$State`()
}
