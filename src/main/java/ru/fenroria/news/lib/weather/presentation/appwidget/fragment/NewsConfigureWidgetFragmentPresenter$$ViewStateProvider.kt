/*
 * Gives Moxy a new NewsConfigureWidgetFragmentView$$State whenever it builds this presenter's view
 * state.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NewsConfigureWidgetFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `NewsConfigureWidgetFragmentView$$State`()
}
