package unnamed

import android.app.Activity

/**
 * Finds the authorization component, which injects the authorization screens.
 */
object InjectorProvider {
    fun getInjector(activity: Activity): AuthComponent? = (activity.applicationContext as AppApi).authApi as? AuthComponent
}
