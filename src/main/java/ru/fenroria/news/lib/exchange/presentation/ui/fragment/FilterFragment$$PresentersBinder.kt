/*
 * Connects FilterFragment to Moxy with one presenter field named "presenter". Moxy asks the
 * fragment's createPresenter for the instance. bind then writes that instance into the fragment's
 * presenter property.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.exchange.presentation.presenter.FilterFragmentPresenter

internal open class `FilterFragment$$PresentersBinder` : PresenterBinder<FilterFragment>() {

    override fun getPresenterFields(): kotlin.collections.MutableList<PresenterField<in FilterFragment>> {
        val presenters = kotlin.collections.ArrayList<PresenterField<in FilterFragment>>(1)
        presenters.add(PresenterBinding())
        return presenters
    }

    open inner class PresenterBinding : PresenterField<FilterFragment>(
            "presenter", null, FilterFragmentPresenter::class.java
    ) {

        override fun bind(
            fragment: FilterFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast assumes Moxy returns the FilterFragmentPresenter declared for this field;
            // otherwise ClassCastException is thrown.
            fragment.presenter = presenter as FilterFragmentPresenter
        }

        override fun providePresenter(fragment: FilterFragment): MvpPresenter<*> = fragment.createPresenter()
    }
}
