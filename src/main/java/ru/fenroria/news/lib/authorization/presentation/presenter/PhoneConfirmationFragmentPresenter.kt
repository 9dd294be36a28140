/*
 * Sends the typed code and the number to the confirm interactor and tells the view whether it
 * matched; leaving the screen goes through the router.
 */
package ru.fenroria.news.lib.authorization.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.authorization.presentation.view.PhoneConfirmationFragmentView
import ru.fenroria.news.lib.core.entity.BasePresenter
import unnamed.ConfirmInteractor

/**
 * Confirms the phone number with the SMS code the backend sent to it.
 */
@InjectViewState
class PhoneConfirmationFragmentPresenter(
    private val number: String,
    private val router: Router?,
    private val confirmInteractor: ConfirmInteractor
) : BasePresenter<PhoneConfirmationFragmentView>() {

    override fun onFirstViewAttach() {
        viewState.showNumber(number)
    }

    fun confirm(code: String) {
        // An empty code only shows the error; the return ends the method before loading is turned
        // on.
        if (code.isEmpty()) return viewState.showCodeRequired()
        viewState.showLoading(true)
        addToComposite(confirmInteractor.confirm(number, code)
            .doFinally { viewState.showLoading(false) }
            .subscribe({ viewState.onNumberConfirmed() }, { viewState.showError(it) }))
    }

    fun onConfirmationSucceeded() {
        // Closes the screen; does nothing while router is null.
        router?.exit()
    }

    fun onBackPressed(): Boolean {
        router?.exit()
        return true
    }
}
