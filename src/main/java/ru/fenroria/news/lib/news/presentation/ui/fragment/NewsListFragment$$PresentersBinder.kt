/*
 * Lets Moxy fill NewsListFragment.presenter through a single PresenterField named "presenter" with
 * a null tag. New instances come from the fragment's createPresenter. On bind, the presenter Moxy
 * holds is cast to NewsListFragmentPresenter and assigned to the fragment.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.news.presentation.presenter.NewsListFragmentPresenter

class `NewsListFragment$$PresentersBinder` : PresenterBinder<NewsListFragment>() {


    inner class NewsListFragmentPresenterField : PresenterField<NewsListFragment>("presenter", null, NewsListFragmentPresenter::class.java) {
        override fun bind(target: NewsListFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NewsListFragmentPresenter
        }

        override fun providePresenter(target: NewsListFragment): MvpPresenter<*> {
            // createPresenter is open, so a subclass override decides which presenter is returned
            // here.
            return target.createPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<in NewsListFragment>> {
        return listOf(NewsListFragmentPresenterField())
    }

}
