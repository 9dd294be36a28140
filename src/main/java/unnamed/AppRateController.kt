package unnamed

/**
 * Tells its listeners when the app comes to the foreground and goes to the background, which the
 * rate prompt follows.
 */
class AppRateController {

    interface Listener {
        fun onForeground()

        fun onBackground()
    }

    private val listeners = LinkedHashSet<Listener>()

    var isForeground = false
        private set

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun start() {
        isForeground = true
        listeners.toList().forEach { it.onForeground() }
    }

    fun stop() {
        isForeground = false
        listeners.toList().forEach { it.onBackground() }
    }
}
