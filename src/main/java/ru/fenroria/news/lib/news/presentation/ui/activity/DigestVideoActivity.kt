/*
 * Builds a vertical list of text rows from the digest's stored video bundle, starting at the
 * stored position. Tapping a row hands that row's target back to the caller and closes the screen.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.NewsComponentProvider

/**
 * The video digest: the digest's videos, from the one tapped; tapping one returns RESULT_OK with its
 * news link as "extra target url".
 */
class DigestVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the component provider, its injector or the store yields null, the bundle is null and
        // the list stays empty instead of failing.
        val bundle = NewsComponentProvider[this]?.digestInjector?.photoBundleStore?.videos
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A negative position counts as zero. With five videos and position 2, the last three are
        // shown. A position past the end shows none.
        bundle?.photos.orEmpty().drop(bundle?.position?.coerceAtLeast(0) ?: 0).forEach { video ->
            list.addView(TextView(this).apply {
                text = video.title
                setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra("extra target url", video.target))
                    finish()
                }
            })
        }
        setContentView(list)
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, DigestVideoActivity::class.java)
    }
}
