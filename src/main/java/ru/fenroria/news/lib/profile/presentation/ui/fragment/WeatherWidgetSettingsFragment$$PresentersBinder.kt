/*
 * Connects WeatherWidgetSettingsFragment to the Moxy MVP library through one presenter field. That
 * field's providePresenter asks the fragment to build the presenter, and its bind writes the
 * instance back into the fragment's presenter property.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.WeatherWidgetSettingsFragmentPresenter

class `WeatherWidgetSettingsFragment$$PresentersBinder` : PresenterBinder<WeatherWidgetSettingsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in WeatherWidgetSettingsFragment>> {
        // The capacity of 1 matches the single field added on the next line.
        val fields = ArrayList<PresenterField<in WeatherWidgetSettingsFragment>>(1)
        fields.add(PresenterFieldBinder())
        return fields
    }

    inner class PresenterFieldBinder : PresenterField<
    WeatherWidgetSettingsFragment>("presenter", null, WeatherWidgetSettingsFragmentPresenter::class.java) {

        override fun bind(fragment: WeatherWidgetSettingsFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares WeatherWidgetSettingsFragmentPresenter as
            // its presenter class.
            fragment.presenter = presenter as ru.fenroria.news.lib.profile.presentation.presenter.WeatherWidgetSettingsFragmentPresenter
        }

        override fun providePresenter(fragment: WeatherWidgetSettingsFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
