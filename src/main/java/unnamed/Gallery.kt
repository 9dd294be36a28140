package unnamed

import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestPhotoFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.GalleryFragment

/** The full-screen galleries' part of the news component: an article's photos and the photo of the day. */
fun NewsComponent.inject(fragment: GalleryFragment) {
    fragment.router = routerOf(fragment)
    fragment.galleryListInteractor = GalleryListInteractor(GalleryList)
    fragment.resolveNewsLinkInteractor = ResolveNewsLinkInteractor()
    fragment.sharedElementObserver = SharedElementObserver()
}

fun NewsComponent.inject(fragment: DigestPhotoFragment) {
    fragment.router = routerOf(fragment)
    fragment.photoInteractor = PhotoInteractor(digestInjector.photoBundleStore)
    fragment.resolveNewsLinkInteractor = ResolveNewsLinkInteractor()
    fragment.sharedElementObserver = SharedElementObserver()
}

/** An article's photos, opened at the selected one. */
class GalleryBundle(val photos: List<String>, val selectedPosition: Int, val galleryId: Long)

/** What a photo page tells about its photo: the title and the news it leads to. */
class PhotoInfo(val title: String?, val target: String?)

/** The photos the article screen handed to the gallery. */
class GalleryListInteractor(private val list: SetGalleryListInteractor) {
    fun getGallery() = GalleryBundle(list.photos, list.position, 0)
}

/** The photos of the day the digest handed to its photo screen. */
class PhotoInteractor(private val store: PhotoBundleStore) {
    fun getPhotos() = store.photos
}

/** A screen that can be dragged away; it tells its content how the drag goes. */
interface DragView {
    interface DragListener {
        fun onDragStarted()
        fun onDragged()
        fun onDragStopped()
    }

    fun setDragListener(listener: DragListener?)
}

/** A screen that is dismissed by a drag: finished far enough, or cancelled. */
interface DragListenerHost {
    interface DragListener {
        fun onDragStarted()
        fun onDragFinished()
        fun onDragCancelled()
    }

    fun setDragListener(listener: DragListener?)
}
