/*
 * Describes the photo digest screen as its presenter drives it: the photos and current page, a
 * photo's info, chrome and system UI, and leaving.
 */
package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView
import unnamed.PhotoBundle
import unnamed.PhotoInfo

interface DigestPhotoFragmentView : MvpView {
    fun showPhotos(photoBundle: PhotoBundle)
    fun showPage(position: Int)
    fun showPhotoInfo(photoInfo: PhotoInfo)
    fun setChromeVisible(visible: Boolean)
    fun showSystemUi()
    fun hideSystemUi()
    fun goBack()
}
