package unnamed

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router

/**
 * One navigation stack (Cicerone) per tab, kept for the app's lifetime.
 */
class CiceroneHolder {
    private val cicerones = HashMap<String, Cicerone<Router>>()

    fun getCicerone(key: String): Cicerone<Router> = cicerones.getOrPut(key) { Cicerone.create() }
}
