package ru.fenroria.news

import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import org.robolectric.util.ReflectionHelpers

/**
 * Glide's disk cache and FileProvider's roots keep the cache folder of the first test application
 * for the whole JVM; a test that shares a downloaded photo makes them take its own application's.
 */
fun useThisAppsCache() {
    Glide.tearDown()
    ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
}
