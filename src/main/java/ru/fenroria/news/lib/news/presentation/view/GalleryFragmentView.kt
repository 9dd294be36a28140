/*
 * Describes the gallery screen as its presenter drives it: the photos and current one, a photo's
 * info, bars and system UI, and going back.
 */
package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView
import unnamed.GalleryBundle
import unnamed.PhotoInfo

interface GalleryFragmentView : MvpView {
    fun showGallery(galleryBundle: GalleryBundle)
    fun showPhoto(position: Int)
    fun showPhotoInfo(photoInfo: PhotoInfo)
    fun setBarsVisible(visible: Boolean)
    fun hideSystemUi()
    fun showSystemUi()
    fun navigateBack()
}
