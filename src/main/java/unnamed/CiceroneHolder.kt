package unnamed

/**
 * One navigation stack (Cicerone) per tab, kept for the app's lifetime.
 */
class CiceroneHolder {
    private val cicerones = HashMap<String, Cicerone>()

    fun getCicerone(key: String): Cicerone = cicerones.getOrPut(key) { Cicerone.create() }
}
