/*
 * Keeps the weather screen's commands for views attached later and passes each call to the views
 * attached now. Every command except refreshing has the tag "content". Under
 * AddToEndSingleStrategy a newer command with the same tag replaces the older one, so loading,
 * weather and error replace each other in the queue.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import unnamed.WeatherModel

class `WeatherFragmentView$$State` : MvpViewState<WeatherFragmentView>(), WeatherFragmentView {

    override fun showLoading() = apply(Command("content") { it.showLoading() })

    override fun showRefreshing() = apply(Command("refreshing") { it.showRefreshing() })

    override fun showWeather(weatherModel: WeatherModel) = apply(Command("content") { it.showWeather(weatherModel) })

    /** After a new view is attached, the whole weather is shown again with the selection. */
    override fun updateWeather(weatherModel: WeatherModel) =
        apply(Command("content") { it.showWeather(weatherModel) }) { it.updateWeather(weatherModel) }

    override fun showError(error: Throwable) = apply(Command("content") { it.showError(error) })

    /**
     * beforeApply queues viewCommand for later views. live is what runs on the current views and
     * defaults to the command itself. updateWeather gives a different live, so current views get
     * updateWeather while the queue keeps showWeather.
     */
    private fun apply(viewCommand: Command, live: (WeatherFragmentView) -> Unit = viewCommand.command) {
        viewCommands.beforeApply(viewCommand)
        // With no view attached the command is only queued, and afterApply is not reached.
        if (hasNotView()) {
            return
        }
        for (view in views) {
            live(view)
        }
        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each call's action is wrapped as a Moxy command under the given tag and strategy, so the
     * queue can replay it.
     */
    inner class Command(tag: String, val command: (WeatherFragmentView) -> Unit) :
        ViewCommand<WeatherFragmentView>(tag, AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeatherFragmentView) = command(view)
    }
}
