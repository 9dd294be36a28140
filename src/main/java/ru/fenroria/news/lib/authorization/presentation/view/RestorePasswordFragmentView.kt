package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView

/** The screen of password recovery by e-mail or phone. */
interface RestorePasswordFragmentView : MvpView {

    fun showUsernameRequiredError()

    fun showInvalidUsernameError()

    fun showWrongNumberError()

    fun showGenericError()

    fun showEmailSent(email: String)

    fun showError(error: Throwable)

    fun showLoading(isLoading: Boolean)
}
