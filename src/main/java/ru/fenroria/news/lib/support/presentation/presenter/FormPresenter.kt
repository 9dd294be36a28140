package ru.fenroria.news.lib.support.presentation.presenter

import com.github.terrakok.cicerone.Router
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.support.presentation.view.SupportFragmentView
import unnamed.ActivityEvent
import unnamed.ErrorLogger
import unnamed.FormData

/**
 * Sends a support form and tells the view how it went; the form is kept in the view state, so a
 * recreated view shows it again.
 */
abstract class FormPresenter(private val router: Router) : BasePresenter<SupportFragmentView>() {

    protected fun send(data: FormData, sending: Completable) {
        viewState.initForm(data)
        addToComposite(sending.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewState.onPosted() }, { viewState.onFailed() }))
    }

    fun onLeave(screenName: String) = ErrorLogger.reportEvent(ActivityEvent(screenName))

    fun handleBack(): Boolean {
        router.exit()
        return true
    }
}
