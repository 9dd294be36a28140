/*
 * Wires the article screen and gathers the small types that it and its blocks work with. These are
 * the click and callback interfaces the blocks report through, the comment count and liked set, a
 * list diff, and the text scale kept in preferences. There is also the document download that
 * waits for the storage permission, plus intent, toolbar and view helpers. Each injection builds a
 * fresh NewsApi and fresh per-screen controllers, but the gallery list is the single GalleryList
 * object, so what the article screen sets there is what the gallery reads next.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.terrakok.cicerone.Router
import java.io.File
import ru.fenroria.news.lib.comments.domain.entity.Comment
import ru.fenroria.news.lib.comments.domain.entity.CommentsSettings
import ru.fenroria.news.lib.core.ads.pager.AdsUnitStorage
import ru.fenroria.news.lib.news.R
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsDetailsFragment

/** The article screen's part of the news component. */
fun NewsComponent.inject(fragment: NewsDetailsFragment) {
    // An extension cannot reach the component's private api, so it builds its own NewsApi, which
    // the details, update and poll interactors share.
    val core = dependencies.coreApi
    val api = NewsApi(core.app)
    fragment.router = routerOf(fragment)
    fragment.getNewsDetailsInteractor = GetNewsDetailsInteractor(api)
    fragment.getNewsUpdatesInteractor = GetNewsUpdatesInteractor(api)
    fragment.sendPollDataInteractor = SendPollDataInteractor(api)
    fragment.getPollDataInteractor = GetPollDataInteractor()
    fragment.setFavoriteNewsInteractor = SetFavoriteNewsInteractor(core.app)
    fragment.setReadNewsDetailsNewsInteractor = SetReadNewsDetailsNewsInteractor(core.eventBus)
    // This is the same object that the gallery's injection wraps in GalleryListInteractor, so the
    // photos and position set here carry over to the next gallery opened.
    fragment.setGalleryListInteractor = GalleryList
    fragment.getMenuInteractor = getMenuInteractor
    fragment.resolveNewsLinkInteractor = ResolveNewsLinkInteractor()
    fragment.eventBus = core.eventBus
    fragment.preferencesFacade = core.preferences
    fragment.appRateController = core.appRateController
    // Injection throws if the application's authApi is not an AuthComponent.
    fragment.authFacade = (app.authApi as AuthComponent).authFacade
    fragment.documentDownloadManager = DocumentDownloadManager(core.app)
    fragment.audioController = AudioController()
    fragment.adsUnitStorage = AdsUnitStorage()
    fragment.detailsFactory = DetailsFactory()
    fragment.commentsSettings = CommentsSettings()
    fragment.sharedElementObserver = SharedElementObserver()
    fragment.autoController = AutoController()
    fragment.articleVotesController = ArticleVotesController()
    fragment.pollImagesController = PollImagesController()
    fragment.testController = TestController()
    fragment.yesNoTestController = YesNoTestController()
    fragment.viewsCounter = ViewsCounter()
}

/** The gallery list the article screen hands to the gallery. */
object GalleryList : SetGalleryListInteractor()

/**
 * Same as the provider's get: null when the news component is not available.
 */
fun NewsComponentProvider.from(activity: FragmentActivity) = get(activity)

/**
 * What an article's blocks report to their screen: taps on links, media, related items and
 * controls, plus the signal that the content has loaded.
 */
interface NewsDetailsClickListener {
    fun onUrlClick(url: String)
    fun onExternalLinkClick(link: String)
    fun onImageClick(url: String)
    fun onLinkClick(url: String)
    fun onTagClick(link: String)
    fun onVideoClick(url: String)
    fun onAudioClick(url: String)
    fun onBannerClick(url: String)
    fun onPhoneClick(phone: String)
    fun onInternalLinkClick(link: String, isInternal: Boolean)
    fun onGalleryImageClick(position: Int, thumbnailUrl: String, view: View?)
    fun onNewsClick(newsId: Long)
    fun onPostClick(postId: Int)
    fun onCommentsClick(newsId: Long)
    fun onRubricClick(id: Long, title: String)
    fun onThemeClick(newsId: Long, title: String)
    fun onFeedbackClick(item: FeedbackItem)
    fun onReloadClick()
    fun onMoreClick()
    fun onHeaderClick()
    fun onContentLoaded()
}

interface PollViewListener {
    fun onTestAnswered(id: Long, checked: Boolean)
    fun onTestResult(id: Long, textResult: String)
    fun setTestNavigationTexts(errorText: String, prevText: String, nextText: String)
}

/**
 * A screen that holds comments: it gives the screens inside it the router they navigate with, and an
 * article's comments block reports to it (a profile screen has no such block).
 */
interface CommentsViewListener {
    /**
     * This is the only required member. The other hooks default to doing nothing or to null, so a
     * screen without a comments block implements just this.
     */
    fun provideRouter(): Router
    fun onReactionAdd(reactionId: Long) {}
    fun onReactionRemove(reactionId: Long) {}
    fun getCommentsState(): ru.fenroria.news.lib.comments.domain.entity.CommentsState? = null
    fun updateAnchorView(commentAdapterPosition: Int, imageAdapterPosition: Int) {}
    fun updateCommentsCount(count: Long, isAddWrite: Boolean) {}
}

/** What a comment list asks of its screen; the article screen answers for its own blocks. */
interface PresenterCallback {
    /**
     * Every member has a zero, null or no-op default, so an implementer overrides only what its
     * list uses.
     */
    fun getCurrentPosition(): Int = 0
    fun scrollInnerItem(itemPosition: Int, elementPosition: Int, scroll: Boolean) {}
    fun postScrollToPosition(position: Int) {}
    fun getCurrentComment(): Comment? = null
    fun getFirstVisiblePosition(): Int = 0
    fun setCommentLiked(commentId: Long, liked: Boolean) {}
    fun selectComment(commentId: Long) {}
    fun onCommentDeleted(commentId: Long) {}
    fun onItemSelected(position: Int) {}
    fun onReplyClicked(commentId: Long) {}
    fun onRetry() {}
    fun onCommentReported(commentId: Long) {}
    fun onLoadMore() {}
}


/** A parent that owns the toolbar menu and hands its calls to the shown page. */
interface MenuHolder {
    interface Listener {
        fun onMenuItemSelected(item: MenuItem): Boolean
        fun onMenuCreated(menu: Menu, inflater: MenuInflater)
    }

    fun addMenuListener(listener: Listener)
    fun removeMenuListener(listener: Listener)
}

class AudioController
class DetailsFactory
class SharedElementObserver
class AutoController
/** Tells the article screen that a vote did not reach the server. */
class ArticleVotesController {
    /**
     * The screen replaces this; by default a failed vote does nothing.
     */
    var onVoteFailed: () -> Unit = {}
}
class PollImagesController
class TestController
class YesNoTestController
class ViewsCounter

class ImageLoader(val context: Context)

/** The article's comment count as the blocks show it, and which comments the user likes. */
class CommentsCounter {
    /**
     * Each update replaces the count rather than adding to it.
     */
    var count = 0L
        private set
    /**
     * Held in memory only, for as long as this counter lives.
     */
    private val liked = HashSet<Long>()

    fun update(count: Long, isAddWrite: Boolean) {
        this.count = count
    }

    fun setLikeState(commentId: Long, liked: Boolean) {
        if (liked) this.liked += commentId else this.liked -= commentId
    }

    fun isLiked(commentId: Long) = commentId in liked
}

interface DetailsCacheFactory<T>

open class FactoryCache<T>(val siteId: Int = 0, val siteConfig: String = "") : DetailsCacheFactory<T>

/** Blocks are the same when they are the same object or equal. */
class DetailsDiffCallback(private val old: List<Any>, private val new: List<Any>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size
    /**
     * Rows match by identity, and areContentsTheSame uses equals, which for plain classes such as
     * TextBlock is identity as well. So an equal but rebuilt block is treated as a removed row and
     * a new one.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === new[newPosition]
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
}

abstract class PollViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun getImageView(position: Int): View
}

/** The article text's scale, one step a pinch, kept in the settings; the blocks follow it. */
class TextScaleController(private val preferences: SharedPreferences) {
    /**
     * Listeners are notified in insertion order, and one added twice runs only once.
     */
    private val listeners = LinkedHashSet<() -> Unit>()

    /**
     * Read from preferences on each access, and 1.0 when never set, so every screen sharing these
     * preferences sees the same scale.
     */
    val scale get() = preferences.getFloat(TEXT_SCALE, 1f)

    fun addListener(listener: () -> Unit) = listeners.add(listener)

    fun removeListener(listener: () -> Unit) = listeners.remove(listener)

    /**
     * Clamped to the range: from 1.95 an increase gives 2.0, not 2.05, and from 0.75 a decrease
     * gives 0.7. Float steps can drift, so three increases from 1.0 need not be exactly 1.3.
     */
    fun increase() = setScale(minOf(MAX, scale + STEP))

    fun decrease() = setScale(maxOf(MIN, scale - STEP))

    private fun setScale(value: Float) {
        // apply writes to disk later but updates the in-memory preferences at once, so listeners
        // that read scale already see the new value.
        preferences.edit().putFloat(TEXT_SCALE, value).apply()
        // Copying first lets a listener add or remove listeners while it is being notified.
        listeners.toList().forEach { it() }
    }

    private companion object {
        const val TEXT_SCALE = "text_scale"
        const val STEP = 0.1f
        const val MIN = 0.7f
        const val MAX = 2f
    }
}

/** Downloads a document through the system's DownloadManager once storage may be written. */
class DocumentDownloadManager(private val context: Context) {
    interface PermissionRequester {
        fun requestPermissions(permissions: Array<String>, requestCode: Int)
    }

    /**
     * Only one download waits at a time, so a second call before the permission answer replaces
     * the first.
     */
    private var pending: Triple<String, String, String>? = null

    fun download(url: String, title: String, fileName: String, requester: PermissionRequester) {
        // Stored even when the permission is already held, because enqueue reads and clears
        // pending.
        pending = Triple(url, title, fileName)
        if (context.checkSelfPermission(STORAGE) == PackageManager.PERMISSION_GRANTED) enqueue()
        else requester.requestPermissions(arrayOf(STORAGE), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The hosting screen must forward its permission result here. A denial or another request
        // code leaves pending set, and the next download call overwrites it.
        if (requestCode == REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) enqueue()
    }

    private fun enqueue() {
        // With nothing pending, e.g. a repeated permission result, nothing is enqueued.
        val (url, title, fileName) = pending ?: return
        pending = null
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(
            DownloadManager.Request(Uri.parse(url)).setTitle(title)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        )
    }

    private companion object {
        const val STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        /**
         * Must differ from the request codes the hosting screen uses for its own permission
         * requests.
         */
        const val REQUEST_CODE = 31
    }
}

enum class SourceType { PHOTO_OF_THE_DAY, NEWS }

object IntentUtils {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the chooser.
     */
    fun shareText(context: Context, text: String) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )

    fun openStore(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** Sends a photo file to another app, through the app's FileProvider. */
    fun shareImage(context: Context, file: File) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )

    fun shareFile(context: Context, file: File) = shareImage(context, file)

    /** Opens the page in a browser; does nothing when there is none. */
    fun openBrowser(context: Context, url: String) {
        // CATEGORY_BROWSABLE limits the match to apps that open web links, and resolveActivity
        // avoids ActivityNotFoundException when none is installed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}

object ToolbarUtils {
    fun applyStyle(actionBar: ActionBar) = actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material)

    fun hideTitle(actionBar: ActionBar) = actionBar.setTitle("")

    fun isNetworkAvailable(context: Context) = NetworkManager(context).isConnected()

    /** Full screen: the status and navigation bars hide until the user pulls them back. */
    fun hideSystemUi(activity: Activity) {
        // The assignment replaces every other visibility flag on the decor view, and showSystemUi
        // clears them all the same way.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
    }

    fun showSystemUi(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    fun hide(activity: Activity) = hideSystemUi(activity)

    fun show(activity: Activity) = showSystemUi(activity)

    fun updateFavoriteIcon(favorite: Boolean, item: MenuItem?) {
        // A null item is allowed, e.g. before the menu is created, and the checked state follows
        // the icon.
        item?.setIcon(if (favorite) R.drawable.ic_favorite else R.drawable.ic_favorite_border)
        item?.isChecked = favorite
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's space in layout, while makeInvisible keeps it.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun Context.isTablet() = ViewUtils.isTablet(this)

fun Fragment.hideKeyboard() = ViewUtils.hideKeyboard(this)

/**
 * requireContext throws if the fragment is not attached.
 */
fun Fragment.showMessage(@StringRes text: Int) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

/**
 * ACTION_DIAL only opens the dialer with the number filled in and needs no call permission; the
 * user places the call.
 */
fun Fragment.startPhoneCall(phone: String) = startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
