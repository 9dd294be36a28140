/*
 * Gives the display's width and height in pixels as a Point, also as a Context extension.
 */
package ru.fenroria.news.lib.core.ui

import android.content.Context
import android.graphics.Point

object ScreenUtils {
    /** The display's size in pixels. */
    fun getScreenSize(context: Context) = context.resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }
}

fun Context.getScreenSize() = ScreenUtils.getScreenSize(this)
