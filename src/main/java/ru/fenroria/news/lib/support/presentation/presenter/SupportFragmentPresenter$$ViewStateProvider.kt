/*
 * Gives SupportFragmentPresenter a fresh SupportFragmentView$$State, the same state type used by
 * SendNewsFragmentPresenter.
 */
package ru.fenroria.news.lib.support.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.support.presentation.view.`SupportFragmentView$$State`

class `SupportFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SupportFragmentView$$State`()
}
