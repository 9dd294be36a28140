package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView

/** The screen of changing the password with the SMS code. */
interface ChangePasswordFragmentView : MvpView {

    fun showNumber(number: String)

    fun showCodeRequiredError()

    fun showPasswordRequiredError()

    fun showShortPasswordError()

    fun onPasswordChanged()

    fun showError(error: Throwable)

    fun showLoading(isLoading: Boolean)
}
