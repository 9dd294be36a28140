package unnamed

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.ExchangeFragment
import ru.fenroria.news.lib.weather.presentation.ui.fragment.WeatherPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment

/**
 * The main screen's tabs. Each tab has its own navigation stack; its screen is the tab's
 * container, which starts on the tab's root screen.
 */
enum class TabScreen(val id: String) {
    NEWS("news"),
    EXCHANGE("exchange"),
    WEATHER("weather"),
    PROFILE("profile");

    fun getCicerone(holder: CiceroneHolder): Cicerone<Router> = holder.getCicerone(id)

    fun getScreen(): Screen = FragmentScreen(id) { TabContainerFragment.newInstance(this) }

    /** The first screen of the tab, once its area is in the app. */
    fun rootScreen(): Screen? = when (this) {
        NEWS -> FragmentScreen("digest") { DigestFragment.newInstance() }
        EXCHANGE -> FragmentScreen("exchange_root") { ExchangeFragment.newInstance() }
        PROFILE -> ProfileScreens.profileScreen()
        WEATHER -> FragmentScreen("weather_root") { WeatherPagerFragment.newInstance() }
    }

    companion object {
        fun fromId(id: String?): TabScreen = values().firstOrNull { it.id == id } ?: NEWS
    }
}
