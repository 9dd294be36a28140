package ru.fenroria.news.lib.news.presentation.view

import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.GalleryBundle
import unnamed.PhotoInfo

/** The gallery's view state: the photos, the page, the bars and the system UI are kept for the next view; back runs once. */
class `GalleryFragmentView$$State` : CommandViewState<GalleryFragmentView>(), GalleryFragmentView {

    override fun showGallery(galleryBundle: GalleryBundle) = command("showGallery") { it.showGallery(galleryBundle) }
    override fun showPhoto(position: Int) = command("showPhoto") { it.showPhoto(position) }
    override fun showPhotoInfo(photoInfo: PhotoInfo) = command("showPhotoInfo") { it.showPhotoInfo(photoInfo) }
    override fun setBarsVisible(visible: Boolean) = command("setBarsVisible") { it.setBarsVisible(visible) }
    override fun hideSystemUi() = command("systemUi") { it.hideSystemUi() }
    override fun showSystemUi() = command("systemUi") { it.showSystemUi() }
    override fun navigateBack() = once("navigateBack") { it.navigateBack() }
}
