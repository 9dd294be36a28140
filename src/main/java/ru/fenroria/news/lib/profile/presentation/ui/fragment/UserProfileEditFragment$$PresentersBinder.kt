/*
 * Connects UserProfileEditFragment to its presenter for Moxy. It reports one presenter field,
 * builds the presenter through the fragment's createPresenter factory, and casts and assigns the
 * result to the fragment's presenter property.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.UserProfileEditFragmentPresenter

class `UserProfileEditFragment$$PresentersBinder`: PresenterBinder<UserProfileEditFragment>() {
    override fun getPresenterFields(): List<PresenterField<in UserProfileEditFragment>> {
        val list = ArrayList<PresenterField<in UserProfileEditFragment>>(1)
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding: PresenterField<UserProfileEditFragment>
        (
            "presenter",
        null,
        UserProfileEditFragmentPresenter::class.java)
    {
        override fun bind(fragment: UserProfileEditFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as UserProfileEditFragmentPresenter
        }

        /**
         * Delegates construction to the fragment, so the fragment's injected router and
         * profileFacade must already be set when this runs.
         */
        override fun providePresenter(fragment: UserProfileEditFragment)=fragment.createPresenter()
    }
}
