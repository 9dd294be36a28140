package ru.fenroria.news.lib.authorization.presentation.view

import moxy.MvpView

/** The screen of confirming the phone number with the SMS code. */
interface PhoneConfirmationFragmentView : MvpView {

    fun showNumber(number: String)

    fun showCodeRequired()

    fun onNumberConfirmed()

    fun showError(error: Throwable)

    fun showLoading(isLoading: Boolean)
}
