package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * Finds the support screens' component through the application.
 */
object ComponentLocator {
    fun locate(activity: FragmentActivity): SupportComponent? =
        ((activity.applicationContext as AppApi).getProfileApi() as? ProfileComponent)?.let { SupportComponent(it.dependencies) }

    /** The weather component, which injects the weather widget configuration. */
    fun findInjector(activity: FragmentActivity) = WeatherComponentLocator.locate(activity)
}
