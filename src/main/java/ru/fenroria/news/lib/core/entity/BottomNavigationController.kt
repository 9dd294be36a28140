package ru.fenroria.news.lib.core.entity

/**
 * Lets screens show or hide the main screen's bottom bar, or have it follow the keyboard, and
 * tells them where the bar's top is.
 */
class BottomNavigationController {

    interface BottomNavigationListener {
        fun setNavigationVisible(visible: Boolean)

        fun setKeyboardListenerEnabled(enabled: Boolean)

        fun onBottomOffsetChanged(offset: Int)
    }

    private val listeners = LinkedHashSet<BottomNavigationListener>()

    /** The bar's top on screen, as last reported. */
    var offset = 0
        private set

    fun addListener(listener: BottomNavigationListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BottomNavigationListener) {
        listeners.remove(listener)
    }

    fun setVisible(visible: Boolean) = listeners.toList().forEach { it.setNavigationVisible(visible) }

    fun setHidden(hidden: Boolean) = setVisible(!hidden)

    /** A collapsed bar follows the keyboard: hidden while it is open. */
    fun setCollapsed(collapsed: Boolean) = listeners.toList().forEach { it.setKeyboardListenerEnabled(collapsed) }

    fun updateOffset(offset: Int) {
        this.offset = offset
        listeners.toList().forEach { it.onBottomOffsetChanged(offset) }
    }

    fun destroy() {
        listeners.clear()
    }
}
