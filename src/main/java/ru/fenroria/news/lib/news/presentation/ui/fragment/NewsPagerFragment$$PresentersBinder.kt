/*
 * Lets Moxy fill NewsPagerFragment.presenter through a single PresenterField named "presenter"
 * with a null tag. New instances come from the fragment's createPresenter. On bind, the presenter
 * Moxy holds is cast to NewsPagerFragmentPresenter and assigned to the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.NewsPagerFragmentPresenter

class `NewsPagerFragment$$PresentersBinder` : PresenterBinder<NewsPagerFragment>() {


    inner class NewsPagerFragmentPresenterField : PresenterField<NewsPagerFragment>("presenter", null, NewsPagerFragmentPresenter::class.java) {
        override fun bind(target: NewsPagerFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NewsPagerFragmentPresenter
        }

        override fun providePresenter(target: NewsPagerFragment): MvpPresenter<*> {
            // createPresenter reads listParams, so this must run after NewsPagerFragment.onCreate
            // has called initListParams.
            return target.createPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in NewsPagerFragment>> {
        return listOf(NewsPagerFragmentPresenterField())
    }

}
