/*
 * Gives Moxy the single presenter field of RulesFragment: the fragment's providePresenter creates
 * the presenter, and bind stores it back in the fragment.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.authorization.presentation.presenter.RulesFragmentPresenter

/**
 * Binds the presenter field of RulesFragment for Moxy, with the presenter the fragment provides.
 */
class `RulesFragment$$PresentersBinder` : PresenterBinder<RulesFragment>() {

    /**
     * The name "presenter" and the class must match the fragment's field, because bind casts to
     * RulesFragmentPresenter.
     */
    override fun getPresenterFields(): List<PresenterField<in RulesFragment>> = listOf(
        object : PresenterField<RulesFragment>("presenter", null, RulesFragmentPresenter::class.java) {
            override fun bind(target: RulesFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as RulesFragmentPresenter
            }

            override fun providePresenter(target: RulesFragment): MvpPresenter<*> = target.providePresenter()
        }
    )
}
