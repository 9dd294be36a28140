/*
 * Tells the Moxy framework how to fill HistoryFragment's presenter field. Its one "presenter"
 * binding creates the presenter through the fragment's createPresenter, then bind assigns the
 * result back to the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.HistoryFragmentPresenter

class `HistoryFragment$$PresentersBinder` : PresenterBinder<HistoryFragment>() {

    override fun getPresenterFields(): List<PresenterField<in HistoryFragment>> {
        val presenters = ArrayList<PresenterField<in HistoryFragment>>(1)

        presenters.add(PresenterBinding())

        return presenters
    }

    inner class PresenterBinding : PresenterField<HistoryFragment>("presenter", null, HistoryFragmentPresenter::class.java) {
        override fun bind(target: HistoryFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the binding is declared with HistoryFragmentPresenter as its
            // class.
            target.presenter = presenter as HistoryFragmentPresenter
        }

        override fun providePresenter(delegated: HistoryFragment): MvpPresenter<*> {
            return delegated.createPresenter()
        }
    }
}
