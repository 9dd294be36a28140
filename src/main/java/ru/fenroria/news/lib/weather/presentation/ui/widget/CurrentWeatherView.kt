/*
 * Builds its three text rows in code rather than from a layout: a vertical LinearLayout holding
 * the city title, the temperature with the icon text, and a details line. setWeather fills all
 * three from a City and a Weather.
 */
package ru.fenroria.news.lib.weather.presentation.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.City
import unnamed.Weather

/** The current weather of a city: its name, temperature, sky, feel, wind and pressure. */
class CurrentWeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val temperature = TextView(context)
    private val details = TextView(context)

    init {
        orientation = VERTICAL
        listOf(title, temperature, details).forEach { addView(it) }
    }

    fun setWeather(city: City, weather: Weather, showCity: Boolean) {
        title.text = city.name
        // GONE rather than INVISIBLE, so a hidden city name leaves no empty gap above the
        // temperature.
        title.visibility = if (showCity) VISIBLE else GONE
        // orEmpty turns a missing icon into no text, leaving the degree sign and a trailing space.
        temperature.text = "${weather.temp}° ${weather.icon.orEmpty()}"
        details.text = "${weather.feelTemp}°, ${weather.windSpeed} ${weather.windDir}, ${weather.pressure}"
    }
}
