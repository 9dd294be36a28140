package ru.fenroria.news.lib.support.presentation.widget.gallery

import android.graphics.BitmapFactory
import android.os.RecoverySystem
import android.widget.ImageView

/**
 * An attached photo: its file and how far it has been processed (0-100).
 */
class GalleryItem(val id: Int, val path: String?, var progress: Int = 0) {

    /** Shows the photo in the cell's image and its progress to the listener. */
    fun bindImage(image: ImageView, listener: RecoverySystem.ProgressListener) {
        image.setImageBitmap(path?.let { BitmapFactory.decodeFile(it) })
        listener.onProgress(progress)
    }
}

/** A photo picked from a file, before it becomes a gallery item. */
class GalleryEntry(val path: String)
