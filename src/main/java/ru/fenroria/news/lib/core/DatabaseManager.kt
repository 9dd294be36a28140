package ru.fenroria.news.lib.core

/**
 * The app's local storage as a whole: it is wiped and set up anew when its schema changed.
 */
interface DatabaseManager {
    fun needsMigration(): Boolean

    fun clear()

    fun migrate()
}
