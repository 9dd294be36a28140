/*
 * Records CityListFragmentView calls for replay through CommandViewState's helpers. State calls go
 * through single with AddToEndSingleStrategy and a name. Several calls share a name: "weather"
 * covers loading, weather and error, "search" covers the list and the results view, and "results"
 * covers an added city and a search error. Closing, collapsing the search and refreshing go
 * through once instead.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.CityModel
import unnamed.WeatherModel

class `CityListFragmentView$$State` : CommandViewState<CityListFragmentView>(), CityListFragmentView {

    override fun showLoading() = single("weather") { it.showLoading() }

    override fun updateWeather(weatherModel: WeatherModel) = single("weather") { it.updateWeather(weatherModel) }

    override fun showError(error: Throwable) = single("weather") { it.showError(error) }

    override fun setEditMode(editMode: Boolean) = single("editMode") { it.setEditMode(editMode) }

    override fun closeScreen(cityChosen: Boolean) = once("close") { it.closeScreen(cityChosen) }

    override fun showCityList() = single("search") { it.showCityList() }

    override fun showSearchResults() = single("search") { it.showSearchResults() }

    override fun addCityToList(cityModel: CityModel) = single("results") { it.addCityToList(cityModel) }

    override fun showSearchError(error: Throwable) = single("results") { it.showSearchError(error) }

    override fun collapseSearch() = once("collapse") { it.collapseSearch() }

    override fun refreshList() = once("refresh") { it.refreshList() }

    private fun single(name: String, call: (CityListFragmentView) -> Unit) = command(name, AddToEndSingleStrategy::class.java, call)
}
