/*
 * Gives Moxy a fresh ChangePasswordFragmentView$$State, which records
 * ChangePasswordFragmentPresenter's view commands and passes them on to the view.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.authorization.presentation.view.`ChangePasswordFragmentView$$State`

class `ChangePasswordFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ChangePasswordFragmentView$$State`()
}
