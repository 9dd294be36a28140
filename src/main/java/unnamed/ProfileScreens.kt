package unnamed

import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.ui.SupportFragment

/**
 * The profile tab's screens.
 */
object ProfileScreens {
    fun supportScreen() = FragmentScreen("support") { SupportFragment.newInstance() }

    fun editorialsScreen() = FragmentScreen("editorials") { SendNewsFragment.newInstance(null, null, null) }
}
