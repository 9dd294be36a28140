package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView

/** The screen of the rules. */
interface RulesFragmentView : MvpView {

    fun showRules(rules: String)

    fun showError(error: Throwable)

    fun showLoading(isLoading: Boolean)
}
