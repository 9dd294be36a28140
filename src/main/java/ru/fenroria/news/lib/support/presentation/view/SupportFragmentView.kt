/*
 * Declares the callbacks that the support presenters send to their screens. The latest initForm is
 * kept and replayed, while onPosted and onFailed are delivered only once.
 */
package ru.fenroria.news.lib.support.presentation.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import unnamed.FormData

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SupportFragmentView : MvpView {

    fun initForm(formData: FormData)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onPosted()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onFailed()

}
