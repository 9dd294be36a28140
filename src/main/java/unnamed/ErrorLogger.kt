package unnamed

import android.app.Application
import android.util.Log
import com.yandex.metrica.YandexMetrica

/**
 * Sends the app's events and errors to the analytics (AppMetrica), once init has run.
 */
object ErrorLogger {

    private var app: Application? = null

    fun init(app: Application) {
        this.app = app
    }

    /** Reports an event under its class name, with its fields as the attributes. */
    fun reportEvent(event: Any) {
        if (app == null) return
        YandexMetrica.reportEvent(event.javaClass.simpleName, event.toString())
    }

    /** Reports an error that a screen could not explain to the user. */
    fun sendErrorLog(error: Throwable, title: String, message: String) {
        Log.e(title, message, error)
    }

    fun logEvent(event: String, source: SourceType) {
        if (app == null) return
        YandexMetrica.reportEvent(event, source.name)
    }

    /** Reports a message event. */
    fun post(event: MessageEvent) = reportEvent(event)

    fun logError(error: Throwable, title: String, message: String) = sendErrorLog(error, title, message)

    fun logShare(event: String, source: SourceType) = logEvent(event, source)
}

/** An analytics event that is just its message. */
data class MessageEvent(val message: String)
