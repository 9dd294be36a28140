package ru.fenroria.news

import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's own WallpaperManager shadow names a class of a newer SDK than the tests run on and
 * fails to load; this one takes its place: the phone has no wallpaper.
 */
@Implements(WallpaperManager::class)
class NoWallpaper {
    @Implementation
    fun getDrawable(): Drawable? = null
}
