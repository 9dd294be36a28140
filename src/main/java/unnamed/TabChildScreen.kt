package unnamed

/**
 * A screen shown inside a tab's container (exchange, profile, support screens).
 */
interface TabChildScreen
