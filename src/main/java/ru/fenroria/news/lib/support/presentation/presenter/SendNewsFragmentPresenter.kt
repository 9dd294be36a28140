/*
 * Submits a news form through SendNewsInteractor. FormPresenter.send shows the form, runs the
 * request and reports success or failure.
 */
package ru.fenroria.news.lib.support.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.support.presentation.widget.FeedbackView
import unnamed.FormData
import unnamed.ProfileFacade
import unnamed.SendNewsInteractor

@InjectViewState
class SendNewsFragmentPresenter(
    router: Router,
    errorHandler: FeedbackView.ErrorHandler,
    private val sendNewsInteractor: SendNewsInteractor,
    profileFacade: ProfileFacade
) : FormPresenter(router) {

    /**
     * The three nullable ids reach the interactor unchanged, and send subscribes to the
     * Completable it returns.
     */
    fun submit(data: FormData, regionId: Int?, recordId: Long?, contactId: Long?) =
        send(data, sendNewsInteractor.execute(data, regionId, recordId, contactId))
}
