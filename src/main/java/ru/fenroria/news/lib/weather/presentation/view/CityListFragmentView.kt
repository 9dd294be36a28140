/*
 * The city list screen's Moxy view: its presenter drives loading, the weather, errors, edit mode,
 * search results, adding a city, list refresh and closing through these calls.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.MvpView
import unnamed.CityModel
import unnamed.WeatherModel

interface CityListFragmentView : MvpView {
    fun showLoading()
    fun updateWeather(weatherModel: WeatherModel)
    fun showError(error: Throwable)
    fun setEditMode(editMode: Boolean)
    fun closeScreen(cityChosen: Boolean)
    fun showCityList()
    fun showSearchResults()
    fun addCityToList(cityModel: CityModel)
    fun showSearchError(error: Throwable)
    fun collapseSearch()
    fun refreshList()
}
