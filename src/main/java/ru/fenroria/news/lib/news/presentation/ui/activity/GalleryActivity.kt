package ru.fenroria.news.lib.news.presentation.ui.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The photo gallery (its screen comes with the gallery's own issue). */
class GalleryActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context) = Intent(context, GalleryActivity::class.java)
    }
}
