/*
 * Drives a widget configuration screen. It loads the widget's data and config once the first view
 * attaches, keeps them in two lateinit fields and redraws the preview on each config change. For a
 * widget that is already placed, each change is saved right away, and update work is re-enqueued
 * when the refresh rate changes. For a new widget, the create button saves the config, enqueues
 * work and finishes. loadConfig reloads the data and takes only the city from it.
 */
package ru.fenroria.news.lib.weather.presentation.presenter

import android.content.Context

import moxy.InjectViewState

import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.weather.presentation.view.ConfigureWidgetFragmentView
import ru.fenroria.news.widgets.weather.WeatherWidgetProvider

import unnamed.GetWidgetDataInteractor
import unnamed.SaveWidgetDataInteractor
import unnamed.WidgetConfig
import unnamed.WidgetData
import unnamed.WidgetType

@InjectViewState
class ConfigureWidgetFragmentPresenter(private val widgetType: WidgetType,
                                       private val widgetId: Int,
                                       private val isExistingWidget: Boolean,
                                       private val getWidgetDataInteractor: GetWidgetDataInteractor,
                                       private val saveWidgetDataInteractor: SaveWidgetDataInteractor,
                                       private val appContext: Context) :
        BasePresenter<ConfigureWidgetFragmentView>() {

    /**
     * Both fields are set by the first successful load. onConfigStateChanged reads currentConfig
     * without a check, so it needs that load to have completed.
     */
    private lateinit var widgetData: WidgetData
    private lateinit var currentConfig: WidgetConfig

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        getWidgetData()
    }

    private fun getWidgetData() {
        // The loading indicator turns on at subscription, and both the success and error paths
        // turn it off.
        addToComposite(getWidgetDataInteractor.execute(widgetId, widgetType)
                .doOnSubscribe { viewState.showLoading(true) }
                .subscribe({
                    currentConfig = it.config
                    widgetData = it.data

                    viewState.showLoading(false)
                    // The preview is created before it is first filled with data and config.
                    viewState.createWidgetPreview()
                    viewState.showWidgetConfig(currentConfig)
                    viewState.showWidgetPreview(widgetData, currentConfig)
                }, {
                    viewState.showLoading(false)
                    viewState.showError(it)
                }))
    }

    fun onConfigStateChanged(newConfig: WidgetConfig) {
        val refreshRate = newConfig.refreshRate
        // Compared before currentConfig is replaced: a change from 30 to 60 re-enqueues work,
        // while an unchanged rate does not.
        val shouldRescheduleUpdate = refreshRate != currentConfig.refreshRate

        currentConfig = newConfig
        viewState.showWidgetPreview(widgetData, currentConfig)
        viewState.showWidgetConfig(currentConfig)

        // an already placed widget gets the new config saved and applied right away
        if (isExistingWidget) {
            addToComposite(saveWidgetDataInteractor.execute(widgetId, currentConfig)
                    .subscribe({
                        viewState.updateWidgetUI(widgetId, widgetData, currentConfig)
                        if (shouldRescheduleUpdate) {
                            WeatherWidgetProvider.enqueueWork(
                                    appContext,
                                    widgetId,
                                    currentConfig.refreshRate.toLong())
                        }
                    }, { viewState.showError(it) }))
        }
    }

    fun onCreateButtonClicked() {
        // If the load never succeeded there is nothing to save, so the screen finishes with false.
        if (!::currentConfig.isInitialized) {
            viewState.finish(false)
            return
        }

        addToComposite(saveWidgetDataInteractor.execute(widgetId, currentConfig)
                .subscribe({
                    // A failed save runs only the error handler, so no work is enqueued and the
                    // screen stays open.
                    viewState.updateWidgetUI(widgetId, widgetData, currentConfig)
                    // A new widget is always scheduled, whatever its refresh rate. The screen
                    // finishes only after the save succeeds; a failed save leaves it open with the error.
                    WeatherWidgetProvider.enqueueWork(
                            appContext,
                            widgetId,
                            currentConfig.refreshRate.toLong())
                    viewState.finish(true)
                }, { viewState.showError(it) }))
    }

    fun loadConfig() {
        addToComposite(getWidgetDataInteractor.execute(widgetId, widgetType, true)
                .doOnSubscribe { viewState.showLoading(true) }
                .subscribe({
                    // The widget data is replaced before onConfigStateChanged redraws the preview
                    // with it.
                    widgetData = it.data
                    viewState.showLoading(false)
                    // keep the current settings and take only the city from the loaded config
                    onConfigStateChanged(if (::currentConfig.isInitialized) {
                        // The current settings are copied, and only city and cityAlias are
                        // overwritten from the loaded config.
                        WidgetConfig.Builder(widgetType)
                                .apply(currentConfig)
                                .apply {
                                    city = it.config.city
                                    cityAlias = it.config.cityAlias
                                }
                                .build()
                    } else {
                        it.config
                    })
                }, { viewState.showLoading(false) }))
    }
}
