/*
 * Gives Moxy a new ConfigureWidgetFragmentView$$State whenever it builds the widget configuration
 * presenter's view state.
 */
package ru.fenroria.news.lib.weather.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.weather.presentation.view.`ConfigureWidgetFragmentView$$State`

class `ConfigureWidgetFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ConfigureWidgetFragmentView$$State`()
}
