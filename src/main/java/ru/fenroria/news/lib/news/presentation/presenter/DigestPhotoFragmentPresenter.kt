/*
 * Shows the photo bundle held by photoInteractor, one page per photo, starting at the bundle's
 * position. It tracks the current page and whether the chrome is visible. A page change updates
 * the photo's info, and a content tap flips chromeVisible and switches the system UI with it. A
 * drag hides the chrome only while it lasts, then restores the saved flag.
 */
package ru.fenroria.news.lib.news.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.MvpPresenter
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.news.presentation.view.DigestPhotoFragmentView
import ru.fenroria.news.lib.news.presentation.view.`DigestPhotoFragmentView$$State`
import unnamed.AuthUi
import unnamed.PhotoInfo
import unnamed.PhotoInteractor
import unnamed.ResolveNewsLinkInteractor

/**
 * The photos of the day from the tapped one, each page with its title and news; a tap toggles the
 * chrome, which hides while the screen is dragged.
 */
class DigestPhotoFragmentPresenter(
    private val photoInteractor: PhotoInteractor,
    private val router: Router,
    private val authUi: AuthUi,
    private val resolveNewsLinkInteractor: ResolveNewsLinkInteractor
) : MvpPresenter<DigestPhotoFragmentView>() {

    var currentPosition = 0
        private set
    private var chromeVisible = true
    /**
     * Read once, on first use; a null bundle leaves the screen empty.
     */
    private val photos by lazy { photoInteractor.getPhotos() }

    override fun onFirstViewAttach() {
        val bundle = photos ?: return
        viewState.showPhotos(bundle)
        // A negative start position, e.g. -1 when the tapped photo was not found, is raised to 0.
        onPageSelected(maxOf(0, bundle.position))
    }

    fun onPageSelected(position: Int) {
        currentPosition = position
        viewState.showPage(position)
        // A position past the list still shows the page but leaves the previous info in place.
        photos?.photos?.getOrNull(position)?.let { viewState.showPhotoInfo(PhotoInfo(it.title, it.target)) }
    }

    fun onContentClick() {
        chromeVisible = !chromeVisible
        viewState.setChromeVisible(chromeVisible)
        if (chromeVisible) viewState.showSystemUi() else viewState.hideSystemUi()
    }

    fun onDragStarted() = viewState.setChromeVisible(false)

    /**
     * Restores the visibility the last tap chose, not simply visible.
     */
    fun onDragStopped() = viewState.setChromeVisible(chromeVisible)

    fun onBackPressed(): Boolean {
        viewState.goBack()
        return true
    }
}

class `DigestPhotoFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DigestPhotoFragmentView$$State`()
}
