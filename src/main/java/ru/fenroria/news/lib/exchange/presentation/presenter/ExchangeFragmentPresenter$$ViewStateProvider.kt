/*
 * Supplies Moxy with a fresh ExchangeFragmentView$$State, the view state that records and replays
 * the exchange presenter's view commands.
 */
package ru.fenroria.news.lib.exchange.presentation.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.fenroria.news.lib.exchange.presentation.view.`ExchangeFragmentView$$State`

class `ExchangeFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ExchangeFragmentView$$State`()
}
