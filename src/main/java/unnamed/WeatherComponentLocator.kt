package unnamed

import android.app.Activity

/**
 * Finds the weather screens' component through the application.
 */
object WeatherComponentLocator {
    fun locate(activity: Activity): WeatherComponent? = (activity.applicationContext as AppApi).getWeatherApi() as? WeatherComponent

    fun getComponent(activity: Activity) = locate(activity)

    fun from(activity: Activity) = locate(activity)!!
}
