package ru.fenroria.news.lib.weather.presentation.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import unnamed.CityModel
import unnamed.WeatherModel

class `CityListFragmentView$$State` : MvpViewState<CityListFragmentView>(), CityListFragmentView {

    override fun showLoading() = apply(Command("weather") { it.showLoading() })

    override fun updateWeather(weatherModel: WeatherModel) = apply(Command("weather") { it.updateWeather(weatherModel) })

    override fun showError(error: Throwable) = apply(Command("weather") { it.showError(error) })

    override fun setEditMode(editMode: Boolean) = apply(Command("editMode") { it.setEditMode(editMode) })

    override fun closeScreen(cityChosen: Boolean) = apply(Command("close", OneExecutionStateStrategy::class.java) { it.closeScreen(cityChosen) })

    override fun showCityList() = apply(Command("search") { it.showCityList() })

    override fun showSearchResults() = apply(Command("search") { it.showSearchResults() })

    override fun addCityToList(cityModel: CityModel) = apply(Command("results") { it.addCityToList(cityModel) })

    override fun showSearchError(error: Throwable) = apply(Command("results") { it.showSearchError(error) })

    override fun collapseSearch() = apply(Command("collapse", OneExecutionStateStrategy::class.java) { it.collapseSearch() })

    override fun refreshList() = apply(Command("refresh", OneExecutionStateStrategy::class.java) { it.refreshList() })

    private fun apply(viewCommand: Command) {
        viewCommands.beforeApply(viewCommand)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            viewCommand.apply(view)
        }
        viewCommands.afterApply(viewCommand)
    }

    inner class Command(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleStrategy::class.java,
        private val command: (CityListFragmentView) -> Unit
    ) : ViewCommand<CityListFragmentView>(tag, strategy) {
        override fun apply(view: CityListFragmentView) = command(view)
    }
}
