// Stand-in for the Cicerone navigation library (not served here), under the names its callers use:
// a router turns navigation calls into commands, the navigator holder hands them to the navigator
// that is set (keeping them while none is), and AppNavigator applies them to a fragment container.
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

interface Screen {
    val screenKey: String
}

open class FragmentScreen(
    override val screenKey: String,
    private val creator: (FragmentFactory) -> Fragment
) : Screen {
    fun createFragment(factory: FragmentFactory): Fragment = creator(factory)
}

interface NavigatorCommand

/** Opens a screen on top of the current one. */
class ForwardCommand(val screen: Screen) : NavigatorCommand

/** Replaces the current screen. */
class ShowScreenCommand(val screen: Screen) : NavigatorCommand

/** Closes the current screen; on the root screen, the navigator's host. */
class FinishCommand : NavigatorCommand

interface CommandApplier {
    fun applyCommands(commands: Array<NavigatorCommand>)
}

class NavigatorHolder {
    private var navigator: CommandApplier? = null
    private val pending = ArrayList<Array<NavigatorCommand>>()

    fun setNavigator(navigator: CommandApplier) {
        this.navigator = navigator
        while (pending.isNotEmpty() && this.navigator != null) {
            navigator.applyCommands(pending.removeAt(0))
        }
    }

    fun removeNavigator() {
        navigator = null
    }

    internal fun execute(commands: Array<NavigatorCommand>) {
        navigator?.applyCommands(commands) ?: pending.add(commands)
    }
}

class Router {
    internal val navigatorHolder = NavigatorHolder()

    fun navigateTo(screen: Screen) = execute(ForwardCommand(screen))

    fun replaceScreen(screen: Screen) = execute(ShowScreenCommand(screen))

    fun exit() = execute(FinishCommand())

    private fun execute(command: NavigatorCommand) = navigatorHolder.execute(arrayOf(command))
}

class Cicerone {
    private val router = Router()

    fun getRouter() = router

    fun getNavigatorHolder() = router.navigatorHolder
}

/**
 * Shows FragmentScreens in one container: forward adds to the back stack, replace swaps the top
 * screen, finish pops it, or finishes the activity on the root screen.
 */
open class AppNavigator(
    private val activity: FragmentActivity,
    private val containerId: Int,
    private val fragmentManager: FragmentManager = activity.supportFragmentManager
) : CommandApplier {

    override fun applyCommands(commands: Array<NavigatorCommand>) {
        fragmentManager.executePendingTransactions()
        for (command in commands) {
            when (command) {
                is ForwardCommand -> show(command.screen as FragmentScreen, addToBackStack = true)
                is ShowScreenCommand -> {
                    if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStackImmediate()
                    show(command.screen as FragmentScreen, addToBackStack = fragmentManager.backStackEntryCount > 0)
                }
                is FinishCommand -> if (fragmentManager.backStackEntryCount > 0) {
                    fragmentManager.popBackStackImmediate()
                } else {
                    activityBack()
                }
            }
        }
    }

    protected open fun activityBack() = activity.finish()

    protected open fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
    }

    private fun show(screen: FragmentScreen, addToBackStack: Boolean) {
        val next = screen.createFragment(fragmentManager.fragmentFactory)
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        setupFragmentTransaction(screen, transaction, fragmentManager.findFragmentById(containerId), next)
        transaction.replace(containerId, next, screen.screenKey)
        if (addToBackStack) transaction.addToBackStack(screen.screenKey)
        transaction.commit()
        fragmentManager.executePendingTransactions()
    }
}
