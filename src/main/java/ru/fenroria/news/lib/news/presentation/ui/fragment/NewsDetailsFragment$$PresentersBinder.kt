/*
 * Connects the fragment's presenter field for Moxy: getPresenterFields reports the single field,
 * the framework creates the presenter through the fragment's providePresenter, and bind stores it
 * in the fragment's presenter property.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.news.presentation.presenter.NewsDetailsFragmentPresenter

class `NewsDetailsFragment$$PresentersBinder` : PresenterBinder<NewsDetailsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NewsDetailsFragment>> {
        val presenters = ArrayList<PresenterField<in NewsDetailsFragment>>(1)
        presenters.add(PresenterFieldBinder())
        return presenters
    }

    inner class PresenterFieldBinder : PresenterField<NewsDetailsFragment>("presenter", null, NewsDetailsFragmentPresenter::class.java) {

        override fun bind(target: NewsDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the framework passing the instance that providePresenter below
            // created.
            target.presenter = presenter as NewsDetailsFragmentPresenter
        }

        override fun providePresenter(delegated: NewsDetailsFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
