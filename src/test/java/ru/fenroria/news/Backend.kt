package ru.fenroria.news

import android.content.Context
import backend.BackendServer
import org.robolectric.RuntimeEnvironment
import ru.fenroria.news.lib.core.CoreApp

/** Starts the backend stand-in and points the app's backend setting at it. */
fun startBackend(): BackendServer {
    val server = BackendServer.start()
    RuntimeEnvironment.getApplication().getSharedPreferences(CoreApp.SETTINGS, Context.MODE_PRIVATE)
        .edit().putString(CoreApp.BACKEND_URL, server.baseUrl()).commit()
    return server
}
