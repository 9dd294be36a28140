/*
 * Calls the login presenter makes on its screen: required-field errors, a thrown error, the
 * loading flag and onProceed.
 */
package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView

/** The screen of the login form. */
interface AuthFragmentView : MvpView {

    fun showUsernameRequiredError()

    fun showPasswordRequiredError()

    fun onProceed()

    fun showError(error: Throwable)

    fun showLoading(isLoading: Boolean)
}
