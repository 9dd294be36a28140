package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import io.reactivex.Single
import java.io.Serializable
import org.json.JSONObject

/** The device's layout of the digest: a phone, or a tablet held upright or sideways. */
enum class DeviceType { PHONE, TABLET_PORT, TABLET_LAND, UNKNOWN }

enum class LayoutType(val columns: Int) { PHONE(1), TABLET_PORT(2), TABLET_LAND(3), DEFAULT(1) }

/** A digest block: a rubric's (or the main) news under a title. */
class DigestSection(val title: String, val rubric: RubricItem?, val news: List<Article>)

/** A photo of the day or a video of the digest; the target is the link of the news it belongs to. */
class DigestPhoto(val title: String, val url: String, val target: String) : Serializable

class PhotoDigest(val photos: List<DigestPhoto>)

class VideoDigest(val videos: List<DigestPhoto>)

/** The stories' card of the digest: it opens the stories. */
class StoriesDigest(val stories: List<DigestPhoto>)

/** The photos (or videos) a digest activity shows, from the one tapped. */
class PhotoBundle(val photos: List<DigestPhoto>?, val position: Int, val id: Long) : Serializable

/** The digest's blocks as the backend sends them: sections, the photo and video digests. */
class GetDigestInteractor(private val api: NewsApi) {

    fun getDigest(rubric: String): Single<NewsModel> = api.get("/digest", mapOf("rubric" to rubric)).map { json ->
        NewsModel(json.getJSONArray("blocks").objects { block ->
            when (block.getString("type")) {
                "photos" -> PhotoDigest(block.getJSONArray("items").objects { it.toPhoto() })
                "videos" -> VideoDigest(block.getJSONArray("items").objects { it.toPhoto() })
                "stories" -> StoriesDigest(block.getJSONArray("items").objects { it.toPhoto() })
                else -> DigestSection(
                    block.getString("title"), block.optJSONObject("rubric")?.toRubric(),
                    block.getJSONArray("news").objects { with(api) { it.toArticle() } }
                )
            }
        })
    }

    private fun JSONObject.toPhoto() = DigestPhoto(getString("title"), getString("url"), getString("target"))
}

/** The photos and videos handed from the digest to its activities. */
class PhotoBundleStore {
    var photos: PhotoBundle? = null
    var videos: PhotoBundle? = null
}

class SetPhotoBundleInteractor(private val store: PhotoBundleStore) {
    fun setBundle(bundle: PhotoBundle) { store.photos = bundle }
}

class SetVideoBundleInteractor(private val store: PhotoBundleStore) {
    fun setBundle(bundle: PhotoBundle) { store.videos = bundle }
}

class GetMigrationInteractor
class HotNewController
class StoriesController
class InterstitialAdStore
class ItemViewFactory
class DigestItemsMapper
class PhoneFactoryCache(preferences: PreferencesFacade) : FactoryCache<ItemViewFactory>()
class TabletFactoryCache(context: Context, preferences: PreferencesFacade) : FactoryCache<ItemViewFactory>()

/** Taps on the digest's items. */
interface NewsItemClickListener {
    fun onItemClicked(itemId: Long)
    fun onPhotoClicked(position: Int, view: ImageView?, imageLink: String, transitionName: String)
    fun onThumbnailClicked(position: Int, thumbnailUrl: String, anchorView: View)
    fun onRubricSelected(id: Long, title: String)
    fun onSourceClicked(id: Long, title: String)
}

/** Taps on the digest's menus, links and states. */
interface MenuViewListener {
    fun onThemeSelected(themeItem: ThemeItem) {}
    fun openWebLink(link: String) {}
    fun openLink(link: String) {}
    fun openItemAt(position: Int) {}
    fun openLinkWithTitle(link: String, title: String) {}
    fun onRetryClicked() {}
    fun loadMore() {}
    fun openMenu() {}
    fun openDrawer() {}
    fun toggleSearchMode(enabled: Boolean) {}
}

