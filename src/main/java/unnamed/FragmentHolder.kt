package unnamed

import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.R

/**
 * The tabs' containers inside R.id.container: the one attached is the selected tab's, so
 * findFragmentById finds it; the others are detached with their stacks kept.
 */
class FragmentHolder(private val fragmentManager: FragmentManager) {

    fun init() {
        fragmentManager.executePendingTransactions()
    }

    /** Attaches the container of a tab's screen, adding it the first time. */
    fun replaceScreen(screen: Screen) {
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.fragments.filter { it.id == R.id.container && it.tag != screen.screenKey }
            .forEach { transaction.detach(it) }
        val shown = fragmentManager.findFragmentByTag(screen.screenKey)
        if (shown == null) {
            transaction.add(R.id.container, (screen as FragmentScreen).createFragment(fragmentManager.fragmentFactory), screen.screenKey)
        } else {
            transaction.attach(shown)
        }
        transaction.commitNow()
    }

    /** Takes a tab back to its root screen. */
    fun backToRoot(tab: TabScreen) {
        (fragmentManager.findFragmentByTag(tab.id) as? TabContainerFragment)?.backToRoot()
    }
}
