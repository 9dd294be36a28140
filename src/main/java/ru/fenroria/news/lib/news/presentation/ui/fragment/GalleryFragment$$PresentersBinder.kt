/*
 * Tells the Moxy framework how to fill GalleryFragment's presenter field. Its single "presenter"
 * binding creates the presenter through the fragment's createPresenter, then bind assigns the
 * result back to the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.GalleryFragmentPresenter

class `GalleryFragment$$PresentersBinder` : PresenterBinder<GalleryFragment>() {

    override fun getPresenterFields(): List<PresenterField<in GalleryFragment>> {
        val presenters = ArrayList<PresenterField<in GalleryFragment>>(1)

        presenters.add(PresenterBinding())

        return presenters
    }

    inner class PresenterBinding : PresenterField<GalleryFragment>("presenter", null, GalleryFragmentPresenter::class.java) {
        override fun bind(target: GalleryFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the binding is declared with GalleryFragmentPresenter as its
            // class.
            target.presenter = presenter as GalleryFragmentPresenter
        }

        override fun providePresenter(delegated: GalleryFragment): MvpPresenter<*> {
            return delegated.createPresenter()
        }
    }
}
