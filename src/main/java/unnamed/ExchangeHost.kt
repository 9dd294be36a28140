package unnamed

/**
 * Marks a screen that the main screen's tabs show.
 */
interface ExchangeHost
