/*
 * Hosts CityListFragment as the whole screen content, passing on the isForWidget flag from the
 * launching intent.
 */
package ru.fenroria.news.lib.weather.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.fenroria.news.lib.weather.presentation.ui.fragment.CityListFragment

/** The city list on its own, for a widget's city: a chosen city ends it with RESULT_OK. */
class WeatherSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CityListFragment.newInstance(intent.getBooleanExtra(IS_FOR_WIDGET, false))).commit()
        }
    }

    companion object {
        private const val IS_FOR_WIDGET = "isForWidget"

        /**
         * Building the intent here keeps the extra key in step with onCreate. A missing extra
         * reads as false.
         */
        fun createIntent(context: Context, isForWidget: Boolean) =
            Intent(context, WeatherSettingsActivity::class.java).putExtra(IS_FOR_WIDGET, isForWidget)
    }
}
