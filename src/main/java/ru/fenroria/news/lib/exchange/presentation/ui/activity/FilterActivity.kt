/*
 * Hosts the filter screen, placing a FilterFragment in the container layout on creation or reusing
 * one that is already attached. A back press goes to that fragment first when it implements
 * BackHandler. Only if the fragment does not consume it does the default back run, followed by a
 * slide-down exit animation.
 */
package ru.fenroria.news.lib.exchange.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.fenroria.news.R
import ru.fenroria.news.lib.exchange.presentation.ui.fragment.FilterFragment
import unnamed.BackHandler

internal class FilterActivity : AppCompatActivity() {

    private var fragment: Fragment? = null

    private fun initFragment() {
        // A fragment already in the container, such as one restored after recreation, is kept
        // instead of building a new FilterFragment. The replace then commits that same instance.
        fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) ?: FilterFragment.newInstance()

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment!!)
            .commit()
    }

    override fun onBackPressed() {
        // The fragment's back handler closes the screen and applies the chosen filters.
        if ((fragment as? BackHandler)?.handleBackPress() == true) return
        super.onBackPressed()
        // No enter animation (0), and the leaving screen slides to the bottom.
        overridePendingTransition(0, R.anim.slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        initFragment()
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, FilterActivity::class.java)
        }
    }
}
