package unnamed

import android.app.Activity

/**
 * Finds the authorization component, which injects the authorization screens.
 */
object InjectorProvider {
    fun getInjector(activity: Activity): FragmentInjector? = (activity.applicationContext as AppApi).authApi as? FragmentInjector
}
