/*
 * Supplies the presenter binding for AuthFragment. getPresenterFields hands the library a single
 * field descriptor, which builds the presenter through the fragment's providePresenter and then
 * writes it into the fragment's presenter property.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.authorization.presentation.presenter.AuthFragmentPresenter

class `AuthFragment$$PresentersBinder` : PresenterBinder<AuthFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AuthFragment>> {
        val presentersList: ArrayList<PresenterField<in AuthFragment>> = ArrayList(1)
        val presenter = AuthPresenterField()

        presentersList.add(presenter)
        return presentersList
    }

    inner class AuthPresenterField : PresenterField<AuthFragment>("presenter", null, AuthFragmentPresenter::class.java) {
        override fun bind(target: AuthFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class passed to the PresenterField constructor and
            // the type that providePresenter returns.
            target.presenter = presenter as AuthFragmentPresenter
        }

        override fun providePresenter(delegateProvider: AuthFragment): MvpPresenter<*> {
            return delegateProvider.providePresenter()
        }
    }
}
