/*
 * Declares the one presenter field of CityListFragment to Moxy: providePresenter creates the
 * presenter, and bind assigns it to the fragment's presenter property.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.weather.presentation.presenter.CityListFragmentPresenter

class `CityListFragment$$PresentersBinder` : PresenterBinder<CityListFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CityListFragment>> {
        // The capacity of 1 matches the single field that is added.
        val presenters = ArrayList<PresenterField<in CityListFragment>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }

    /**
     * "presenter" must match the field's name in CityListFragment.
     */
    inner class PresenterFieldBinding : PresenterField<CityListFragment>("presenter", null, CityListFragmentPresenter::class.java) {

        override fun bind(fragment: CityListFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over any other presenter type.
            fragment.presenter = presenter as CityListFragmentPresenter
        }

        /**
         * Creation goes through createPresenter so the presenter gets the fragment's injected
         * dependencies.
         */
        override fun providePresenter(fragment: CityListFragment): MvpPresenter<*> {
            return fragment.createPresenter()
        }

    }

}
