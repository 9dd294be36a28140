package unnamed

/**
 * A screen that takes the back press before its host does.
 */
interface BackHandler {
    /** True when the back press was used here. */
    fun handleBackPress(): Boolean
}
