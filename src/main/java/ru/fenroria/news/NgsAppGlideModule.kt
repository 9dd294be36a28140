package ru.fenroria.news

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import java.io.InputStream
import unnamed.GlideAppModule
import unnamed.GlideHolder
import unnamed.GlideUrl
import unnamed.HttpGlideUrlLoader
import unnamed.InternalCacheDiskCacheFactory
import unnamed.RequestOptions

/**
 * Glide picks this class up through the annotation, so it must keep a public no-argument
 * constructor.
 */
@GlideModule
class NgsAppGlideModule : GlideAppModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The parent's components are registered first; the loader registered below for GlideUrl
        // to InputStream comes after them.
        super.registerComponents(context, glide, registry)
        registry.r(
            GlideUrl::class.java!!,
            InputStream::class.java!!,
            HttpGlideUrlLoader.Factory(GlideHolder.options())
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory but
        // dropping alpha.
        builder.c(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
        // 50L * 1024 * 1024 = 52,428,800 bytes (50 MiB) of disk cache.
        builder.d(InternalCacheDiskCacheFactory(context, 50L * 1024 * 1024))
    }
}
