/*
 * Gives Moxy a new BottomNavigationViewState each time it asks for the bottom navigation
 * presenter's view state.
 */
package ru.fenroria.news.navigation.presentation.presentation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BottomNavigationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = BottomNavigationViewState()
}
