/*
 * Connects ExchangeFragment to Moxy through a single presenter field named "presenter". When Moxy
 * needs the presenter, it asks the fragment's createPresenter to build it. Moxy then hands the
 * instance back to bind, which stores it in the fragment's presenter property.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.exchange.presentation.presenter.ExchangeFragmentPresenter

internal open class `ExchangeFragment$$PresentersBinder` : PresenterBinder<ExchangeFragment>() {

    override fun getPresenterFields(): kotlin.collections.MutableList<PresenterField<in ExchangeFragment>> {
        val presenters = kotlin.collections.ArrayList<PresenterField<in ExchangeFragment>>(1)
        presenters.add(PresenterBinding())
        return presenters
    }

    open inner class PresenterBinding : PresenterField<ExchangeFragment>(
            "presenter", null, ExchangeFragmentPresenter::class.java
    ) {

        override fun bind(
            fragment: ExchangeFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast assumes Moxy passes back the ExchangeFragmentPresenter this field declared.
            // Any other type throws ClassCastException.
            fragment.presenter = presenter as ExchangeFragmentPresenter
        }

        override fun providePresenter(fragment: ExchangeFragment): MvpPresenter<*> = fragment.createPresenter()
    }
}
