package ru.fenroria.news.lib.support.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.support.presentation.presenter.SupportFragmentPresenter

/**
 * Connects the presenter field of SupportFragment to the presenter instance.
 */
class `SupportFragment$$PresentersBinder` : PresenterBinder<SupportFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SupportFragment>> {
        val presenterFields = ArrayList<PresenterField<in SupportFragment>>(1)
        presenterFields.add(SupportPresenterField())
        return presenterFields
    }

    /**
     * bind casts to SupportFragmentPresenter and throws ClassCastException for any other presenter
     * type.
     */
    inner class SupportPresenterField : PresenterField<SupportFragment>(
            "presenter", null, SupportFragmentPresenter::class.java) {
        override fun bind(delegate: SupportFragment, presenter: MvpPresenter<*>) {
            delegate.presenter = presenter as SupportFragmentPresenter
        }

        /**
         * The presenter comes from the fragment's createPresenter, so the injected fields must
         * already be set.
         */
        override fun providePresenter(fragment: SupportFragment): MvpPresenter<*> =
                fragment.createPresenter()
    }
}
