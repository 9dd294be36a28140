/*
 * Gives Moxy a fresh RestorePasswordFragmentView$$State, which records
 * RestorePasswordFragmentPresenter's view commands and passes them on to the view.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.authorization.presentation.view.`RestorePasswordFragmentView$$State`

class `RestorePasswordFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `RestorePasswordFragmentView$$State`()
}
