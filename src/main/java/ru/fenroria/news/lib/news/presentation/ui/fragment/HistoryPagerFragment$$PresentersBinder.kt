/*
 * Lets Moxy fill HistoryPagerFragment.presenter through a single PresenterField named "presenter"
 * with a null tag. That field gets new instances from the fragment's createPresenter. On bind, it
 * casts the presenter Moxy holds to HistoryPagerFragmentPresenter and assigns it to the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.HistoryPagerFragmentPresenter

class `HistoryPagerFragment$$PresentersBinder` : PresenterBinder<HistoryPagerFragment>() {


    inner class HistoryPagerFragmentPresenterField : PresenterField<HistoryPagerFragment>("presenter", null, HistoryPagerFragmentPresenter::class.java) {
        override fun bind(target: HistoryPagerFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as HistoryPagerFragmentPresenter
        }

        override fun providePresenter(target: HistoryPagerFragment): MvpPresenter<*> {
            // createPresenter reads the fragment's injected historyInteractor and router, so this
            // must run only after HistoryPagerFragment.onCreate has injected them.
            return target.createPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in HistoryPagerFragment>> {
        // A new field object is built on every call.
        return listOf(HistoryPagerFragmentPresenterField())
    }

}
