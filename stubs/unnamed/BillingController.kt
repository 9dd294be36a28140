// Stand-in for the store's billing (Google Play Billing), which is not rebuilt here: it connects to
// nothing and reports that nothing was bought.
package unnamed

import android.content.Context
import android.content.Intent

class BillingController(private val context: Context) {

    private var connected = false

    fun init() {
        connected = true
    }

    fun onDestroy() {
        connected = false
    }

    /** No purchase flow runs here, so no activity result is billing's. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /** Unpaid: the stand-in store has no purchases. */
    fun hasActiveSubscription(): Boolean = false
}
