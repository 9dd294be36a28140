package unnamed

import android.app.Activity

/**
 * Finds the weather screens' component through the application.
 */
object ComponentLocator2 {
    fun locate(activity: Activity): FragmentInjector2? = (activity.applicationContext as AppApi).getWeatherApi() as? FragmentInjector2

    fun getComponent(activity: Activity) = locate(activity)

    fun from(activity: Activity) = locate(activity)!!
}
