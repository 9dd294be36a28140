package unnamed

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a network connection. */
class NetworkManager(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
