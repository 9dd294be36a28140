/*
 * Configures Glide: network loads use the OkHttp client from GlideHolder, decoding prefers a
 * compact bitmap format, and images are cached on disk in internal cache storage with a size cap.
 */
package ru.fenroria.news

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import java.io.InputStream
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import unnamed.GlideHolder

@GlideModule
class NgsAppGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // Replaces the default URL loader so that GlideUrl streams are fetched with that OkHttp
        // client.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(GlideHolder.options())
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
        // The cap is 50L * 1024 * 1024 = 52,428,800 bytes.
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 50L * 1024 * 1024))
    }
}
