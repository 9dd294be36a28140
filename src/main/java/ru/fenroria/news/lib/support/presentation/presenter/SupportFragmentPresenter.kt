/*
 * Submits a feedback form through SendFeedbackInteractor. FormPresenter.send shows the form, runs
 * the request on the io scheduler and reports the result to the view on the main thread.
 */
package ru.fenroria.news.lib.support.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.support.presentation.widget.FeedbackView
import unnamed.FormData
import unnamed.ProfileFacade
import unnamed.SendFeedbackInteractor

@InjectViewState
class SupportFragmentPresenter(
    router: Router,
    errorHandler: FeedbackView.ErrorHandler,
    private val sendFeedbackInteractor: SendFeedbackInteractor,
    profileFacade: ProfileFacade
) : FormPresenter(router) {

    fun submit(data: FormData) = send(data, sendFeedbackInteractor.execute(data))
}
