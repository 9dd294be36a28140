/*
 * Connects UserDetailsParentFragment to its presenter for Moxy. It reports one presenter field,
 * gets the presenter from the fragment's own createPresenter factory, and writes the instance back
 * into the fragment's presenter property.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.UserDetailsParentFragmentPresenter

class `UserDetailsParentFragment$$PresentersBinder`: PresenterBinder<UserDetailsParentFragment>() {
    override fun getPresenterFields(): List<PresenterField<in UserDetailsParentFragment>> {
        val list = ArrayList<PresenterField<in UserDetailsParentFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding: PresenterField<UserDetailsParentFragment>
        (
            "presenter",
        null,
        UserDetailsParentFragmentPresenter::class.java)
    {
        override fun bind(fragment: UserDetailsParentFragment, presenter: MvpPresenter<*>) {
            // The cast depends on the field being declared with UserDetailsParentFragmentPresenter
            // as its class; any other presenter type passed here throws ClassCastException.
            fragment.presenter = presenter as UserDetailsParentFragmentPresenter
        }

        override fun providePresenter(fragment: UserDetailsParentFragment)= fragment.createPresenter()
    }
}
