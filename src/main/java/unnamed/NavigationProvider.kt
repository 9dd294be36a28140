package unnamed

import com.github.terrakok.cicerone.Router

/**
 * The host (an activity or a parent fragment) that gives its screens the router they navigate with.
 */
interface NavigationProvider {
    fun getRouter(): Router
}
