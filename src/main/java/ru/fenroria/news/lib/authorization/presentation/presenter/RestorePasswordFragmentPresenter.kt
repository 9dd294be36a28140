/*
 * Decides from the login whether recovery goes by e-mail or by phone, using Validator for the
 * checks and the normalized number, and calls the interactor with whichever one it got.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.presentation.AuthScreens
import ru.fenroria.news.lib.authorization.presentation.view.RestorePasswordFragmentView
import ru.fenroria.news.lib.core.entity.BasePresenter
import unnamed.RestorePasswordInteractor
import unnamed.Validator

/**
 * Password recovery: by an e-mail, which gets the instructions, or by a phone number, which gets
 * an SMS code for changing the password.
 */
@InjectViewState
class RestorePasswordFragmentPresenter(
    private val router: Router?,
    private val restorePasswordInteractor: RestorePasswordInteractor,
    private val validator: Validator
) : BasePresenter<RestorePasswordFragmentView>() {

    fun restorePassword(login: String) {
        val isEmail = validator.isEmail(login)
        val phone = validator.normalizePhone(login)
        // The order matters: a login that looks like a phone but cannot be normalized reaches
        // isPhone only after the request branch, so it gets the wrong-number error, not the
        // invalid-username one.
        when {
            login.isEmpty() -> viewState.showUsernameRequiredError()
            isEmail || phone != null -> {
                viewState.showLoading(true)
                // phone!! holds, because this branch runs with isEmail false only when phone is
                // non-null.
                addToComposite(restorePasswordInteractor.restore(if (isEmail) login else phone!!)
                    .doFinally { viewState.showLoading(false) }
                    .subscribe({ sentTo ->
                        if (isEmail) viewState.showEmailSent(sentTo) else router?.navigateTo(AuthScreens.changePassword(sentTo))
                    }, { viewState.showError(it) }))
            }
            validator.isPhone(login) -> viewState.showWrongNumberError()
            else -> viewState.showInvalidUsernameError()
        }
    }

    fun onEmailSentConfirmed() {
        router?.exit()
    }

    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }
}
