/*
 * Tests the application's start: each storage module's schema version is recorded, and Glide loads
 * URLs through OkHttp. It also checks that a module whose version changed has its stored
 * preferences wiped by the database handler.
 */
package ru.fenroria.news

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fenroria.news.lib.core.DatabaseModule

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp

    @Test
    fun startSetsUpStorageAndImageLoading() {
        val versions = app.getSharedPreferences("database_versions", Context.MODE_PRIVATE)
        for (module in listOf("auth", "comments", "config", "news", "weather", "core", "ads")) {
            // -1 would mean the module's version was never recorded.
            assertEquals(module, 1L, versions.getLong(module, -1L))
        }
        assertFalse(app.db.needsMigration())

        val loaders = Glide.get(app).registry.getModelLoaders(GlideUrl("http://localhost/a.png"))
        assertTrue(loaders.any { it is OkHttpUrlLoader })
    }

    @Test
    fun changedSchemaWipesTheStorageOnMigration() {
        app.getSharedPreferences("news", Context.MODE_PRIVATE).edit().putString("k", "v").commit()
        // Declaring news at version 2 against the recorded 1 needs a migration; clear then migrate
        // wipes the news preferences and leaves nothing to migrate.
        val handler = DatabaseHandler(listOf(DatabaseModule("news", 2L)))
        assertTrue(handler.needsMigration())

        handler.clear()
        handler.migrate()

        assertFalse(app.getSharedPreferences("news", Context.MODE_PRIVATE).contains("k"))
        assertFalse(handler.needsMigration())
    }
}
