package ru.fenroria.news

import android.content.Context
import androidx.core.content.FileProvider
import backend.BackendServer
import com.bumptech.glide.Glide
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import ru.fenroria.news.lib.core.CoreApp

/**
 * Starts the backend stand-in and points the app's backend setting at it. Glide and FileProvider
 * keep the first test application (its cache folder, its looper) for the whole JVM; each test's
 * app gets its own, as each start of the program does.
 */
fun startBackend(): BackendServer {
    Glide.tearDown()
    ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
    val server = BackendServer.start()
    RuntimeEnvironment.getApplication().getSharedPreferences(CoreApp.SETTINGS, Context.MODE_PRIVATE)
        .edit().putString(CoreApp.BACKEND_URL, server.baseUrl()).commit()
    return server
}
