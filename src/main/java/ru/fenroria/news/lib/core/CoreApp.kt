package ru.fenroria.news.lib.core

import android.app.Application
import android.content.Context
import ru.fenroria.news.R
import unnamed.AppApi
import unnamed.AppComponent

/**
 * The base of the application class: it holds the app-wide services that every feature component
 * is built on.
 */
abstract class CoreApp : Application() {

    val coreApplicationComponent: CoreApplicationComponent by lazy { CoreApplicationComponent(this) }

    /** Whether screen transitions are animated; off while a push or widget opens a screen. */
    var isAnimationEnabled = true
        private set

    fun setAnimationFlag(loadAnimation: Boolean) {
        isAnimationEnabled = loadAnimation
    }

    /** The ads component, which holds the deep links' parameters. */
    val appComponent: AppComponent
        get() = (this as AppApi).adsApi as AppComponent

    /** The backend's base URL: the "backend_url" setting, else the build's. */
    fun getHost(): String =
        getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(BACKEND_URL, null) ?: getString(R.string.backend_url)

    /** The app's page in the store. */
    fun storeUrl() = "market://details?id=$packageName"

    fun appFeatures() = Features()

    /** What the build offers: comments are on. */
    class Features {
        fun isCommentsEnabled() = true
    }

    companion object {
        const val SETTINGS = "settings"
        const val BACKEND_URL = "backend_url"
    }
}
