/*
 * Gives Moxy the view states of the two widget settings presenters, each a state built on
 * WidgetSettingsViewState.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.profile.presentation.view.`NewsWidgetSettingsFragmentView$$State`
import ru.fenroria.news.lib.profile.presentation.view.`WeatherWidgetSettingsFragmentView$$State`

/**
 * Each call returns a new NewsWidgetSettingsFragmentView$$State, so presenters never share one
 * state.
 */
class `NewsWidgetSettingsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `NewsWidgetSettingsFragmentView$$State`()
}

/**
 * Same pattern for the weather widget settings presenter.
 */
class `WeatherWidgetSettingsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `WeatherWidgetSettingsFragmentView$$State`()
}
