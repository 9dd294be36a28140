/*
 * Drives the setup screen for a news home-screen widget: it loads the widget's stored config and
 * news items, shows a preview, reflects each config edit in that preview, and saves the config
 * through the interactor. The types Widget4x3, Widget4x1FONTANKA and Widget4x2FONTANKA are
 * previewed and updated with the whole item list, while every other type uses only the first item.
 * The state fields are filled by the load started on first view attach and read by every later
 * callback, so config edits and the create button rely on that load having finished. Refresh
 * timing is handed to NewsWidgetProvider, and every subscription goes into the base presenter's
 * composite.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import android.content.Context

import moxy.InjectViewState

import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsDetailsWidget
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetConfig
import ru.fenroria.news.lib.weather.presentation.appwidget.model.NewsWidgetType
import ru.fenroria.news.lib.weather.presentation.appwidget.provider.NewsWidgetProvider
import unnamed.GetNewsListInteractor

/**
 * When isUpdate is true the widget already exists, so onConfigStateChanged saves each edit at
 * once; otherwise nothing is saved until onCreateButtonClicked.
 */
@InjectViewState
class NewsConfigureWidgetFragmentPresenter(
        private val widgetType: NewsWidgetType,
        private val widgetId: Int,
        private val isUpdate: Boolean,
        private val appContext: Context,
        private val getNewsListInteractor: GetNewsListInteractor
) : BasePresenter<NewsConfigureWidgetFragmentView>() {


    /**
     * Stays uninitialized until the load succeeds, which onCreateButtonClicked detects with
     * isInitialized.
     */
    private lateinit var currentConfig: NewsWidgetConfig
    private lateinit var newsDetails: NewsDetailsWidget
    /**
     * Read with !! by the list-type branches, so those branches only work after a successful load.
     */
    private var list: List<NewsDetailsWidget>? = null

    /**
     * Both branches store the same state and show the same single-item preview; list types also
     * get a list preview built from the same data.
     */
    private fun getWidgetData() {
        getNewsListInteractor.loadNewsWidgetData(widgetId, widgetType)
                .subscribe(
                        { content ->
                            if (widgetType != NewsWidgetType.Widget4x3 && widgetType != NewsWidgetType.Widget4x1FONTANKA && widgetType != NewsWidgetType.Widget4x2FONTANKA) {
                                currentConfig = content.config
                                list = content.data
                                // Needs a non-null data list with at least one item, otherwise the
                                // !! throws inside the success callback.
                                newsDetails = content.data!!.firstOrNull()!!
                                viewState.showLoading(false)
                                viewState.createWidgetPreview(widgetType)
                                viewState.showWidgetConfig(currentConfig)
                                viewState.showWidgetPreview(content.data.first(), currentConfig)
                            } else {
                                currentConfig = content.config
                                list = content.data
                                newsDetails = content.data!!.firstOrNull()!!
                                viewState.showLoading(false)
                                viewState.createWidgetPreview(widgetType)
                                viewState.showWidgetConfig(currentConfig)
                                viewState.showWidgetPreview(content.data.firstOrNull()!!, currentConfig)
                                viewState.showListWidgetPreview(content.data, currentConfig)
                            }
                        },
                        { e: Throwable -> viewState.showError(e) }
                )
                .also(this::addToComposite)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getWidgetData()
    }

    fun onConfigStateChanged(newConfig: NewsWidgetConfig) {
        // Compared before currentConfig is replaced, because afterwards both sides would be equal;
        // for example, a refreshRate going from 30 to 60 gives true, while changing only other
        // fields gives false.
        val requireRescheduleUpdate = newConfig.refreshRate != currentConfig.refreshRate
        currentConfig = newConfig
        viewState.showWidgetConfig(currentConfig)
        if (widgetType != NewsWidgetType.Widget4x3 && widgetType != NewsWidgetType.Widget4x1FONTANKA && widgetType != NewsWidgetType.Widget4x2FONTANKA) {
            viewState.showWidgetPreview(newsDetails, currentConfig)
        } else {
            viewState.showListWidgetPreview(list!!, currentConfig)
        }

        // Not run for a new widget, whose config is saved only when the create button is pressed.
        if (isUpdate) {
            getNewsListInteractor.storeWidgetConfig(widgetId, currentConfig)
                    .subscribe(
                            {
                                if (widgetType != NewsWidgetType.Widget4x3 && widgetType != NewsWidgetType.Widget4x1FONTANKA && widgetType != NewsWidgetType.Widget4x2FONTANKA) {
                                    viewState.updateWidgetUI(widgetId, newsDetails, currentConfig)
                                } else {
                                    viewState.updateListWidgetUI(widgetId, list!!, currentConfig)
                                }
                                // The reschedule runs only after the store succeeds, so a failed
                                // save leaves the old schedule in place.
                                if (requireRescheduleUpdate) {
                                    NewsWidgetProvider.scheduleUpdateWidget(appContext, widgetId, widgetType,
                                            currentConfig.refreshRate.toLong())
                                }
                            },
                            { viewState.showError(it) }
                    )
                    .also(this::addToComposite)
        }
    }

    fun onCreateButtonClicked() {
        // If nothing has loaded there is no config to save, so the screen closes with false.
        if (!::currentConfig.isInitialized) {
            viewState.finish(false)
            return
        }

        getNewsListInteractor.storeWidgetConfig(widgetId, currentConfig)
                .subscribe(
                        {
                            if (widgetType != NewsWidgetType.Widget4x3 && widgetType != NewsWidgetType.Widget4x1FONTANKA && widgetType != NewsWidgetType.Widget4x2FONTANKA) {
                                viewState.updateWidgetUI(widgetId, newsDetails, currentConfig)
                            } else {
                                viewState.updateListWidgetUI(widgetId, list!!, currentConfig)
                            }
                            // Unlike onConfigStateChanged, creation always schedules updates,
                            // whether or not the rate changed.
                            NewsWidgetProvider.scheduleUpdateWidget(appContext, widgetId, widgetType,
                                    currentConfig.refreshRate.toLong())
                            // Runs only after the store succeeds; if it fails, the screen stays
                            // open and shows the error.
                            viewState.finish(true)
                        },
                        { viewState.showError(it) }
                )
                .also(this::addToComposite)

    }
}
