/*
 * Connects PhoneConfirmationFragment to its Moxy presenter through one field entry named
 * "presenter". When a presenter is needed, Moxy calls providePresenter, which asks the fragment's
 * createPresenter for a new instance. Moxy then hands that instance to bind, which stores it in
 * the fragment's presenter property.
 */
package ru.fenroria.news.lib.authorization.presentation.ui

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.authorization.presentation.presenter.PhoneConfirmationFragmentPresenter

class `PhoneConfirmationFragment$$PresentersBinder` : PresenterBinder<PhoneConfirmationFragment>() {

    override fun getPresenterFields(): List<PresenterField<in PhoneConfirmationFragment>> {
        return ArrayList<PresenterField<in PhoneConfirmationFragment>>(1).apply {
            add(PresenterFieldBinding())
        }
    }

    inner class PresenterFieldBinding : PresenterField<PhoneConfirmationFragment>(
            "presenter",
            null,
            PhoneConfirmationFragmentPresenter::class.java
    ) {
        override fun bind(target: PhoneConfirmationFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes any presenter type other than
            // PhoneConfirmationFragmentPresenter.
            target.presenter = presenter as PhoneConfirmationFragmentPresenter
        }

        override fun providePresenter(targetObject: PhoneConfirmationFragment): MvpPresenter<*> {
            return targetObject.createPresenter()
        }
    }
}
