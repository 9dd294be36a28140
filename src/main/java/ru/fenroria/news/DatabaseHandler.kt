package ru.fenroria.news

import android.content.Context
import io.realm.Realm
import ru.fenroria.news.lib.core.DatabaseManager
import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The storage of the feature modules. The schema version each module was last set up with is kept
 * in the preferences "database_versions"; a module whose version differs needs a migration, which
 * this app does by wiping the storage (clear) and recording the new versions (migrate).
 */
class DatabaseHandler(private val modules: List<DatabaseModule>) : DatabaseManager {

    private val context: Context = Realm.getApplicationContext()
    private val versions = context.getSharedPreferences("database_versions", Context.MODE_PRIVATE)

    override fun needsMigration() = modules.any { versions.getLong(it.name, -1L) != it.schemaVersion }

    /**
     * Deletes every module's data: its preferences (emptied through the instance Android hands out, which the
     * components built before clear() hold too) and its database.
     */
    override fun clear() {
        for (module in modules) {
            context.getSharedPreferences(module.name, Context.MODE_PRIVATE).edit().clear().commit()
            context.deleteDatabase(module.name)
        }
    }

    override fun migrate() {
        val editor = versions.edit().clear()
        modules.forEach { editor.putLong(it.name, it.schemaVersion) }
        editor.commit()
    }
}
