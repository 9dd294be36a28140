package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Tints a toolbar icon. */
object IconTinter {
    fun tint(icon: Drawable?, @ColorInt color: Int) {
        // mutate() keeps the tint off other drawables loaded from the same resource, and a null
        // icon is left alone.
        icon?.let { DrawableCompat.setTint(it.mutate(), color) }
    }
}
