/*
 * Tells the Moxy framework how to fill FavoritePagerFragment's presenter field. It has one
 * binding, tagged "presenter": Moxy calls providePresenter, which goes to the fragment's
 * createPresenter, when it needs a new presenter, and calls bind to hand that presenter back to
 * the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.FavoritePagerFragmentPresenter

class `FavoritePagerFragment$$PresentersBinder` : PresenterBinder<FavoritePagerFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FavoritePagerFragment>> {
        val presenters = ArrayList<PresenterField<in FavoritePagerFragment>>(1)

        presenters.add(PresenterBinding())

        return presenters
    }

    inner class PresenterBinding : PresenterField<FavoritePagerFragment>("presenter", null, FavoritePagerFragmentPresenter::class.java) {
        override fun bind(target: FavoritePagerFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this binding declares FavoritePagerFragmentPresenter as its
            // presenter class.
            target.presenter = presenter as FavoritePagerFragmentPresenter
        }

        override fun providePresenter(delegated: FavoritePagerFragment): MvpPresenter<*> {
            return delegated.createPresenter()
        }
    }
}
