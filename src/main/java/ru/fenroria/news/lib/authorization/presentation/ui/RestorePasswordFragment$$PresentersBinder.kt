/*
 * Gives Moxy the single presenter field of RestorePasswordFragment: Moxy gets the presenter from
 * the fragment's providePresenter and then sets it into the fragment.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.authorization.presentation.presenter.RestorePasswordFragmentPresenter

/**
 * Binds the presenter field of RestorePasswordFragment for Moxy, with the presenter the fragment provides.
 */
class `RestorePasswordFragment$$PresentersBinder` : PresenterBinder<RestorePasswordFragment>() {

    /**
     * The name "presenter" and the class must match the fragment's field, because bind casts to
     * RestorePasswordFragmentPresenter.
     */
    override fun getPresenterFields(): List<PresenterField<in RestorePasswordFragment>> = listOf(
        object : PresenterField<RestorePasswordFragment>("presenter", null, RestorePasswordFragmentPresenter::class.java) {
            override fun bind(target: RestorePasswordFragment, presenter: MvpPresenter<*>) {
                target.presenter = presenter as RestorePasswordFragmentPresenter
            }

            override fun providePresenter(target: RestorePasswordFragment): MvpPresenter<*> = target.providePresenter()
        }
    )
}
