/*
 * Gives Moxy a fresh AuthFragmentView$$State, which records AuthFragmentPresenter's view commands
 * and passes them on to the view.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.authorization.presentation.view.`AuthFragmentView$$State`

class `AuthFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `AuthFragmentView$$State`()
}
