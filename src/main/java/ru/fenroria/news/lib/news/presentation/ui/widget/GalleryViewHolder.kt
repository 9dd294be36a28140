package ru.fenroria.news.lib.news.presentation.ui.widget

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import ru.fenroria.news.R
import unnamed.PhotoInfo
import unnamed.SharedElementObserver
import unnamed.setVisible

/**
 * A full-screen photo pager inside root: a page a photo, tagged with its position, that reports
 * taps and page changes; each photo is also downloaded so that it can be shared as a file. The
 * photo info shows a link to the photo's news when root holds one (R.id.photoTarget).
 */
class GalleryViewHolder(
    root: View,
    private val requestManager: RequestManager,
    private val sharedElementObserver: SharedElementObserver,
    private val onClick: () -> Unit,
    private val onPage: (Int) -> Unit,
    private val onTarget: (String) -> Unit = {}
) {
    val pager: ViewPager = root.findViewById(R.id.pager)
    private val target: TextView? = root.findViewById(R.id.photoTarget)
    private var photos = emptyList<String>()
    private val files = HashMap<Int, File>()

    init {
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onPage(position)
        })
    }

    fun setGallery(photos: List<String>, position: Int, id: Long) {
        this.photos = photos
        files.clear()
        pager.adapter = PhotoAdapter()
        pager.currentItem = position
    }

    fun setPhotos(photos: List<String>, position: Int, id: Long) = setGallery(photos, position, id)

    fun showPhoto(position: Int) {
        if (pager.currentItem != position) pager.currentItem = position
    }

    fun setCurrentPage(position: Int) = showPhoto(position)

    fun showPhotoInfo(photoInfo: PhotoInfo) {
        target?.setVisible(photoInfo.target != null)
        target?.setOnClickListener { photoInfo.target?.let(onTarget) }
    }

    fun bindPhotoInfo(photoInfo: PhotoInfo) = showPhotoInfo(photoInfo)

    /** The downloaded photo at the position, or null while it is not there yet. */
    fun getPhotoFile(position: Int): File? = files[position]

    private inner class PhotoAdapter : PagerAdapter() {
        override fun getCount() = photos.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context).apply {
                tag = position
                setOnClickListener { onClick() }
            }
            requestManager.load(photos[position]).into(image)
            requestManager.downloadOnly().load(photos[position]).into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    files[position] = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
