/*
 * Checks the SMS code and the new password, submits them with the stored number through the
 * interactor, and reports the outcome to the view; close and back both leave through the router.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.presentation.view.ChangePasswordFragmentView
import ru.fenroria.news.lib.core.entity.BasePresenter
import unnamed.ChangePasswordInteractor

/**
 * Sets a new password for the phone number, with the SMS code the backend sent to it.
 */
@InjectViewState
class ChangePasswordFragmentPresenter(
    private val number: String,
    private val router: Router?,
    private val changePasswordInteractor: ChangePasswordInteractor
) : BasePresenter<ChangePasswordFragmentView>() {

    override fun onFirstViewAttach() {
        viewState.showNumber(number)
    }

    fun changePassword(code: String, password: String) {
        if (code.isEmpty()) viewState.showCodeRequiredError()
        if (password.isEmpty()) viewState.showPasswordRequiredError()
        else if (password.length < MIN_PASSWORD_LENGTH) viewState.showShortPasswordError()
        // An empty password also stops here, since its length of 0 is below MIN_PASSWORD_LENGTH.
        if (code.isEmpty() || password.length < MIN_PASSWORD_LENGTH) return
        viewState.showLoading(true)
        addToComposite(changePasswordInteractor.changePassword(number, code, password)
            .doFinally { viewState.showLoading(false) }
            .subscribe({ viewState.onPasswordChanged() }, { viewState.showError(it) }))
    }

    fun close() {
        router?.exit()
    }

    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }

    companion object {
        /**
         * Counted with String.length, so a password of exactly 6 characters passes.
         */
        const val MIN_PASSWORD_LENGTH = 6
    }
}
