/*
 * Tells Moxy how to supply and attach the presenter for SendNewsFragment. Its one field entry
 * builds the presenter through the fragment's createPresenter. Once Moxy holds that presenter, the
 * entry assigns it back to the fragment's presenter property.
 */
package ru.fenroria.news.lib.support.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.support.presentation.presenter.SendNewsFragmentPresenter

class `SendNewsFragment$$PresentersBinder` : PresenterBinder<SendNewsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SendNewsFragment>> {
        val presenterFields = ArrayList<PresenterField<in SendNewsFragment>>(1)
        presenterFields.add(SendNewsPresenterField())
        return presenterFields
    }

    inner class SendNewsPresenterField : PresenterField<SendNewsFragment>(
            "presenter", null, SendNewsFragmentPresenter::class.java) {
        override fun bind(delegate: SendNewsFragment, presenter: MvpPresenter<*>) {
            // The cast matches what providePresenter returns for this field, since createPresenter
            // yields a SendNewsFragmentPresenter.
            delegate.presenter = presenter as SendNewsFragmentPresenter
        }

        override fun providePresenter(fragment: SendNewsFragment): MvpPresenter<*> =
                fragment.createPresenter()
    }
}
