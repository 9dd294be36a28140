/*
 * Builds a short-lived injector from the application, which must implement AppApi, and copies the
 * core component's shared objects into the bottom-bar activity.
 */
package unnamed

import android.app.Activity
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity

/**
 * Sets the app-wide services into the activities that ask for them.
 */
class Injector private constructor(private val app: AppApi) {

    fun inject(activity: BottomBarNavigationActivity) {
        // The cast throws if getCoreApi returns anything but a CoreComponent; the activity gets
        // the same cicerone and bus that the news component reads from coreApi.
        val core = (app.getCoreApi() as CoreComponent).dependencies.coreApi
        activity.navigatorHolder = core.cicerone.getNavigatorHolder()
        activity.router = core.cicerone.router
        activity.preferences = core.preferences
        activity.ciceroneHolder = core.ciceroneHolder
        activity.appRateController = core.appRateController
        activity.bottomNavigationController = core.bottomNavigationController
        activity.eventBus = core.eventBus
        activity.billing = core.billing
    }

    companion object {
        fun get(activity: Activity) = Injector(activity.application as AppApi)
    }
}
