package unnamed

import android.content.Context
import okhttp3.OkHttpClient

/**
 * How the app's images are loaded: the HTTP client that Glide fetches them with.
 */
class ImageLoaderConfig private constructor(val context: Context, val options: () -> OkHttpClient) {

    class Builder(private val context: Context) {
        private var options: () -> OkHttpClient = { GlideHolder.options() }

        fun options(options: () -> OkHttpClient) = apply { this.options = options }

        fun build() = ImageLoaderConfig(context, options)
    }
}
