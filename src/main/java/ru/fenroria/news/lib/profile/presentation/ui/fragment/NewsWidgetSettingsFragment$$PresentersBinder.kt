/*
 * Lets Moxy create the widget settings fragment's presenter and hand it back: getPresenterFields
 * gives Moxy one field, whose providePresenter asks the fragment to build the presenter and whose
 * bind stores the instance into fragment.presenter.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.lib.profile.presentation.presenter.NewsWidgetSettingsFragmentPresenter

/**
 * Moxy binder for NewsWidgetSettingsFragment. It exposes exactly one presenter field, named
 * "presenter".
 */
class `NewsWidgetSettingsFragment$$PresentersBinder` : PresenterBinder<NewsWidgetSettingsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in NewsWidgetSettingsFragment>> {
        val fields = ArrayList<PresenterField<in NewsWidgetSettingsFragment>>(1)
        fields.add(PresenterFieldBinder())
        return fields
    }

    inner class PresenterFieldBinder : PresenterField<
    NewsWidgetSettingsFragment>("presenter", null, NewsWidgetSettingsFragmentPresenter::class.java) {

        override fun bind(fragment: NewsWidgetSettingsFragment, presenter: MvpPresenter<*>) {
            // The cast matches the presenter class this field passes to PresenterField.
            fragment.presenter = presenter as ru.fenroria.news.lib.profile.presentation.presenter.NewsWidgetSettingsFragmentPresenter
        }

        /**
         * Moxy calls this when it holds no presenter for the field yet, so the fragment builds a
         * new one here.
         */
        override fun providePresenter(fragment: NewsWidgetSettingsFragment): MvpPresenter<*> {
            return fragment.createPresenter()
        }
    }
}
