package ru.fenroria.news.lib.core

import android.app.Application

/**
 * The base of the application class: it holds the app-wide services that every feature component
 * is built on.
 */
abstract class CoreApp : Application() {

    val coreApplicationComponent: CoreApplicationComponent by lazy { CoreApplicationComponent(this) }
}
