package ru.fenroria.news.lib.news.presentation.ui.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The photo of the day: hosts DigestPhotoFragment. */
class DigestPhotoActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, DigestPhotoActivity::class.java)
    }
}
