package ru.fenroria.news

import unnamed.GlideHolder
import okhttp3.OkHttpClient as GlideOptions

/**
 * Used as the options source for ImageLoaderConfig. The private constructor leaves instance as the
 * only object.
 */
class GlideOptionsFactory
private constructor() : () -> GlideOptions {

    // Each call builds a new GlideOptions from GlideHolder.options() via newBuilder().
    override fun invoke(): GlideOptions {
        return GlideHolder
            .options()
            .newBuilder()
            .build()
    }

    companion object {
        val instance = GlideOptionsFactory()
    }
}
