package ru.fenroria.news

import unnamed.GlideHolder
import okhttp3.OkHttpClient

/**
 * Used as the options source for ImageLoaderConfig. The private constructor leaves instance as the
 * only object.
 */
class GlideOptionsFactory
private constructor() : () -> OkHttpClient {

    // Each call builds a new OkHttpClient from GlideHolder.options() via newBuilder().
    override fun invoke(): OkHttpClient {
        return GlideHolder
            .options()
            .newBuilder()
            .build()
    }

    companion object {
        val instance = GlideOptionsFactory()
    }
}
