/*
 * Hosts one tab's own fragment stack. The tab comes from the arguments, its Cicerone from the core
 * ciceroneHolder, and an AppNavigator drives childFragmentManager inside the FrameLayout this
 * fragment creates. The navigator is attached only between onResume and onPause, so router
 * commands issued while it is detached wait in the holder. Back presses go first to the top child
 * screen and then to the router.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.androidx.AppNavigator
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.CoreApp

/**
 * A tab's container: its own navigation stack of screens, driven by the tab's router.
 */
class TabContainerFragment : Fragment(), BackHandler, NavigationProvider {

    /**
     * Requires the arguments written by newInstance; valueOf throws for a name that is not a
     * TabScreen constant.
     */
    private val tab by lazy { TabScreen.valueOf(requireArguments().getString(ARG_TAB)!!) }
    private val core by lazy { (requireContext().applicationContext as CoreApp).coreApplicationComponent }
    private val cicerone by lazy { tab.getCicerone(core.ciceroneHolder) }
    private val navigator by lazy { AppNavigator(requireActivity(), R.id.tab_container, childFragmentManager) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.tab_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager has already restored the stack, so the root
        // screen is placed only when the container is empty.
        if (childFragmentManager.findFragmentById(R.id.tab_container) == null) {
            // Applied at once, so the root comes before the commands the router has posted for this tab meanwhile.
            tab.rootScreen()?.let { navigator.applyCommands(arrayOf(Replace(it))) }
        }
    }

    override fun onResume() {
        super.onResume()
        cicerone.getNavigatorHolder().setNavigator(navigator)
        // A hidden tab still resumes, so only a visible one is recorded as the last tab;
        // onHiddenChanged records the tab when it is shown later.
        if (!isHidden) core.preferences.setLastTab(tab.id)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) core.preferences.setLastTab(tab.id)
    }

    override fun onPause() {
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    override fun getRouter() = cicerone.router

    /** The screen on top gets the back press first; then the stack is popped. */
    override fun handleBackPress(): Boolean {
        val top = childFragmentManager.findFragmentById(R.id.tab_container)
        if (top is BackHandler && top.handleBackPress()) return true
        // An empty back stack means the root screen is showing, so false leaves the press to the
        // caller.
        if (childFragmentManager.backStackEntryCount == 0) return false
        cicerone.router.exit()
        return true
    }

    fun backToRoot() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, leaving only the
            // root screen that was placed without a back stack entry.
            childFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object {
        private const val ARG_TAB = "tab"

        fun newInstance(tab: TabScreen) = TabContainerFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab.name) }
        }
    }
}
