/*
 * Moxy reads the field list from getPresenterFields, asks providePresenter for a presenter when it
 * has none stored, and then assigns it in bind. The presenter stored this way outlives the
 * fragment instance across recreation.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.weather.presentation.presenter.WeatherPagerFragmentPresenter

/**
 * Lists the single presenter field of WeatherPagerFragment so Moxy can supply and assign it.
 */
class `WeatherPagerFragment$$PresentersBinder` : PresenterBinder<WeatherPagerFragment>() {

    override fun getPresenterFields(): List<PresenterField<in WeatherPagerFragment>> {
        val presenterFields = ArrayList<PresenterField<in WeatherPagerFragment>>(1)
        presenterFields.add(PresenterFieldBinding())
        return presenterFields
    }

    inner class PresenterFieldBinding : PresenterField<WeatherPagerFragment>(
        "presenter",
        null,
        WeatherPagerFragmentPresenter::class.java
    ) {

        override fun bind(target: WeatherPagerFragment, presenter: MvpPresenter<*>) {
            // The cast must agree with WeatherPagerFragmentPresenter::class.java passed to the
            // field's constructor, or bind throws ClassCastException.
            target.presenter = presenter as WeatherPagerFragmentPresenter
        }

        /**
         * Delegates creation to the fragment's providePresenter.
         */
        override fun providePresenter(delegateTarget: WeatherPagerFragment) =
            delegateTarget.providePresenter()

    }
}
