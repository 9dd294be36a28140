/*
 * The weather screen's Moxy view: loading, refreshing, the full weather, an in-place update and
 * errors.
 */
package ru.fenroria.news.lib.weather.presentation.view

import moxy.MvpView
import unnamed.WeatherModel

interface WeatherFragmentView : MvpView {
    fun showLoading()
    fun showRefreshing()
    fun showWeather(weatherModel: WeatherModel)
    fun updateWeather(weatherModel: WeatherModel)
    fun showError(error: Throwable)
}
