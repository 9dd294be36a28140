/*
 * Runs the home-screen widget configuration screen. onCreate reads the widget id from the
 * launching intent and presets a cancelled result. It then asks the Cicerone router to show the
 * screen that a subclass builds in getWidgetConfigScreen. Router commands reach the configFragment
 * container only while the navigator is attached, from onResumeFragments until onPause. The hosted
 * fragment calls onConfigFinished, which returns OK with the same widget id extra and closes the
 * activity.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import javax.inject.Inject

import ru.fenroria.news.R
import ru.fenroria.news.lib.weather.presentation.appwidget.fragment.NewsConfigureWidgetFragment

import unnamed.PreferencesFacade
import unnamed.WeatherComponentLocator

abstract class NewsConfigureActivity : AppCompatActivity(), NewsConfigureWidgetFragment.ConfigurationListener {
    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    @Inject
    lateinit var router: Router
    @Inject
    lateinit var preferencesFacade: PreferencesFacade
    private var widgetID = 0
    /**
     * Shared by the cancelled result set in onCreate and the OK result in onConfigFinished, so
     * both carry the widget id extra.
     */
    private val resultValue = Intent()
    private val navigator: Navigator by lazy {
        // Bound to the configFragment container; the override only sets a fade transition for each
        // screen change.
        object : AppNavigator(this, R.id.configFragment, supportFragmentManager) {
            override fun setupFragmentTransaction(
                    screen: FragmentScreen,
                    fragmentTransaction: FragmentTransaction,
                    currentFragment: Fragment?,
                    nextFragment: Fragment
            ) {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            }
        }
    }

    private fun showFragment() {
        val containerFragment = supportFragmentManager.findFragmentById(R.id.configFragment)

        // A fragment already in the container, such as one restored after recreation, is kept
        // rather than replaced a second time.
        if (containerFragment != null) {
            return
        }

        // Cicerone keeps this command until a navigator is set in onResumeFragments.
        router.replaceScreen(getWidgetConfigScreen(widgetID))
    }

    override fun onConfigFinished() {
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WeatherComponentLocator.from(this).injectActivity(this)

        val extras = intent.extras
        // Missing extras give 0, which is the value of INVALID_APPWIDGET_ID, so both cases end in
        // the finish below.
        widgetID = extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
        // Set before any early exit, so backing out or finishing early reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED, resultValue)

        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContentView(R.layout.activity_widget_config)

        window.decorView.apply {
            setBackgroundColor(ContextCompat.getColor(this@NewsConfigureActivity, R.color.background_light))
        }

        showFragment()
    }

    override fun onPause() {
        try {
            navigatorHolder.removeNavigator()
        } catch (e: Exception) {
            // ignore
        }

        super.onPause()
    }

    override fun onResumeFragments() {
        try {
            super.onResumeFragments()
            navigatorHolder.setNavigator(navigator)
        } catch (e: Exception) {
            // ignore
        }

    }

    /**
     * Maps the widget id to the screen shown first; each subclass picks its own widget size.
     */
    abstract fun getWidgetConfigScreen(widgetId: Int): Screen

}
