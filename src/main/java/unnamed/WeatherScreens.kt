/*
 * Builds the weather area's Cicerone screens; each fragment is made by its lambda only when a
 * router opens the screen.
 */
package unnamed

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.weather.presentation.ui.fragment.CityListFragment

/** The weather area's screens. */
object WeatherScreens {
    fun cityList(isForWidget: Boolean): Screen = FragmentScreen("city_list") { CityListFragment.newInstance(isForWidget) }
}
