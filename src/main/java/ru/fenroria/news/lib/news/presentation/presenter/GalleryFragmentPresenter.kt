/*
 * Shows the gallery held by galleryListInteractor, opening at its selected position, and tracks
 * the current page and whether the bars are up. A tap toggles the bars together with the system
 * UI. A drag hides the bars and records them as hidden, and ending the drag or pressing back
 * navigates back.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.view.GalleryFragmentView
import ru.fenroria.news.lib.news.presentation.view.`GalleryFragmentView$$State`
import unnamed.AuthUi
import unnamed.GalleryListInteractor
import unnamed.ResolveNewsLinkInteractor

/** An article's photos full screen, from the tapped one: a tap toggles the bars, a finished drag or back leaves. */
class GalleryFragmentPresenter(
    private val galleryListInteractor: GalleryListInteractor,
    private val router: Router,
    private val authUi: AuthUi,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor
) : MvpPresenter<GalleryFragmentView>() {

    var currentPosition = 0
        private set
    /**
     * Starts true, so the first tap hides the bars.
     */
    private var barsVisible = true

    override fun onFirstViewAttach() {
        val gallery = galleryListInteractor.getGallery()
        viewState.showGallery(gallery)
        onPageSelected(gallery.selectedPosition)
    }

    fun onPageSelected(position: Int) {
        currentPosition = position
        viewState.showPhoto(position)
    }

    fun onPhotoClicked() = setBarsVisible(!barsVisible)

    fun onDragStarted() {
        // Recorded as hidden, so the next tap shows the bars again.
        barsVisible = false
        viewState.setBarsVisible(false)
    }

    /**
     * Whatever the distance dragged, the end of a drag navigates back.
     */
    fun onDragFinished() = viewState.navigateBack()

    fun onBackPressed(): Boolean {
        viewState.navigateBack()
        return true
    }

    private fun setBarsVisible(visible: Boolean) {
        barsVisible = visible
        viewState.setBarsVisible(visible)
        if (visible) viewState.showSystemUi() else viewState.hideSystemUi()
    }
}

class `GalleryFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GalleryFragmentView$$State`()
}
