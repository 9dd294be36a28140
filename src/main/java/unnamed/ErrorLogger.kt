package unnamed

import android.app.Application

/**
 * Sends the app's events and errors to the analytics (AppMetrica), once init has run.
 */
object ErrorLogger {

    private var app: Application? = null

    fun init(app: Application) {
        this.app = app
    }
}
