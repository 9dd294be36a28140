package unnamed

import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.ExchangeFragment
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.OfferDetailsFragment

/** The exchange screen, as the main screen opens it on the exchange tab. */
object ExchangeScreen {
    fun create(): Screen = FragmentScreen("exchange") { ExchangeFragment.newInstance() }
}

/** The exchange's inner screens. */
internal object ExchangeScreens {
    fun create(params: OfferDetailsFragment.Params): Screen = FragmentScreen("offer_details") { OfferDetailsFragment.newInstance(params) }
}
