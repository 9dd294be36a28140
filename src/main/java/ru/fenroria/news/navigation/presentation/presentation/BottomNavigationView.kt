/*
 * Commands the presenter sends to the tab screen. By default each is kept once in the view state
 * and replayed when a view attaches.
 */
package ru.fenroria.news.navigation.presentation.presentation

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface BottomNavigationView : MvpView {

    fun showTab(tabId: Int)

    /**
     * Not kept for replay; this command runs once.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setAnimationFlag(flag: Boolean)

    fun clearPushId()
}
