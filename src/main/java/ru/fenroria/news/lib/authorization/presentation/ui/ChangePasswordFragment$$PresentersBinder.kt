/*
 * Supplies the presenter binding for ChangePasswordFragment. getPresenterFields returns a list
 * with one field descriptor. That descriptor builds the presenter through the fragment's
 * providePresenter, so the number argument, router and interactor reach it, and then assigns the
 * result to the fragment's presenter property.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.authorization.presentation.presenter.ChangePasswordFragmentPresenter

class `ChangePasswordFragment$$PresentersBinder` : PresenterBinder<ChangePasswordFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ChangePasswordFragment>> {
        val presentersList: ArrayList<PresenterField<in ChangePasswordFragment>> = ArrayList(1)
        val presenter = ChangePasswordPresenterField()

        presentersList.add(presenter)
        return presentersList
    }

    inner class ChangePasswordPresenterField : PresenterField<ChangePasswordFragment>("presenter", null, ChangePasswordFragmentPresenter::class.java) {
        override fun bind(target: ChangePasswordFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class given to the field and the type that
            // providePresenter returns.
            target.presenter = presenter as ChangePasswordFragmentPresenter
        }

        override fun providePresenter(delegateProvider: ChangePasswordFragment): MvpPresenter<*> {
            return delegateProvider.providePresenter()
        }
    }
}
