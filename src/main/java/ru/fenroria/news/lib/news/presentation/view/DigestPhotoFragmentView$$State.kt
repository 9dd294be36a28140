package ru.fenroria.news.lib.news.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.PhotoBundle
import unnamed.PhotoInfo

/** The photo of the day's view state: the photos, the page, its info and the chrome are kept for the next view; back runs once. */
class `DigestPhotoFragmentView$$State` : CommandViewState<DigestPhotoFragmentView>(), DigestPhotoFragmentView {

    override fun showPhotos(photoBundle: PhotoBundle) = command("showPhotos") { it.showPhotos(photoBundle) }
    override fun showPage(position: Int) = command("showPage") { it.showPage(position) }
    override fun showPhotoInfo(photoInfo: PhotoInfo) = command("showPhotoInfo") { it.showPhotoInfo(photoInfo) }
    override fun setChromeVisible(visible: Boolean) = command("setChromeVisible") { it.setChromeVisible(visible) }
    override fun showSystemUi() = command("progress") { it.showSystemUi() }
    override fun hideSystemUi() = command("progress") { it.hideSystemUi() }
    override fun goBack() = once("goBack") { it.goBack() }
}
