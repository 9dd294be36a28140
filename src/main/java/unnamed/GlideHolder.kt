package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The HTTP client that the app's image loading shares.
 */
object GlideHolder {

    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun options(): OkHttpClient = client
}
