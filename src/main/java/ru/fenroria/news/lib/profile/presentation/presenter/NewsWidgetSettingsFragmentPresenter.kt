/*
 * Loads the news widget list when the view is first attached and shows it. An empty list is
 * reported to the view as a DataNotFoundException, so the view handles it like a failed load. The
 * loading indicator is switched on before the request and off in both handlers.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.profile.presentation.view.NewsWidgetSettingsFragmentView
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetData
import unnamed.GetNewsWidgetsInteractor

@InjectViewState
class NewsWidgetSettingsFragmentPresenter(private val router: Router, private val getNewsWidgetsInteractor: GetNewsWidgetsInteractor) : BasePresenter<NewsWidgetSettingsFragmentView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadWidgets()
    }

    private fun loadWidgets() {
        viewState.showLoading(true)

        addToComposite(getNewsWidgetsInteractor.getWidgets().subscribe(::onWidgetsLoaded, ::onWidgetsError))
    }

    private fun onWidgetsLoaded(entries: List<NewsWidgetData>) {
        viewState.showLoading(false)

        if (entries.isNotEmpty()) {
            viewState.showWidgets(entries)
        } else {
            // An empty list goes down the error path, the same as a failed request.
            viewState.showError(DataNotFoundException("The widget list is empty"))
        }
    }

    private fun onWidgetsError(e: Throwable) {
        viewState.showLoading(false)
        viewState.showError(e)
    }

    fun goBack(): Boolean {
        // Always returns true after asking the router to exit.
        router.exit()
        return true
    }

}
