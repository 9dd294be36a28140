/*
 * Maps the first requested shared-element name to the given ImageView so the exit transition
 * starts from that image; an empty name list adds nothing.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback

class ImageSharedElementCallback(private val imageView: ImageView) : SharedElementCallback() {
    override fun onMapSharedElements(names: List<String>, sharedElements: MutableMap<String, View>) {
        if (names.isNotEmpty()) {
            sharedElements[names[0]] = imageView
        }
    }
}
