/*
 * Drives MainActivity's web bridge from the test side: each test posts one plugin call through a
 * fresh Page, the way the page's JavaScript would, and reads back the data of the answer the
 * bridge evaluates into the web view. The Page is a field, so JUnit's new instance per test gives
 * each test its own started activity. callFromPage posts the call, then idles the main looper
 * until the answer shows up.
 */
package ru.fenroria.news

import android.appwidget.AppWidgetManager
import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.fenroria.news.widgets.weather.WeatherWidgetProvider4x1
import ru.fenroria.news.widgets.weather.WeatherWidgetProvider4x2

/**
 * The page's calls, posted to the bridge as its JavaScript does, and the answers it gets back.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Built when the test instance is made, so MainActivity is already set up before any test
     * method runs.
     */
    private val page = Page()

    /**
     * Polls rather than idling once, because plugin answers can come from other threads and reach
     * the web view only after a later main-looper pass. Only the most recent evaluated script is
     * checked, matched by its callback id.
     */
    private fun callFromPage(pluginId: String, methodName: String): JSONObject {
        val callbackId = page.post(pluginId, methodName)
        val webView = page.webView
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val script = shadowOf(webView).lastEvaluatedJavascript
            if (script != null && script.contains("\"callbackId\":\"$callbackId\"")) {
                // Strips the window.Capacitor.fromNative( … ) wrapper to get the answer's JSON. A
                // call that answers with success false fails the test here instead of returning.
                val answer = JSONObject(script.removePrefix("window.Capacitor.fromNative(").removeSuffix(")"))
                assertEquals(true, answer.getBoolean("success"))
                return answer.getJSONObject("data")
            }
            // Gives up after 5 s; the 20 ms sleep lets the app's other threads progress between
            // idles.
            check(System.currentTimeMillis() < deadline) { "no answer to $pluginId.$methodName" }
            Thread.sleep(20)
        }
    }

    @Test
    fun statusBarHeightAnswersWithTheInsetInPixels() {
        assertEquals(0, callFromPage("StatusBarHeight", "getHeight").getInt("height"))
    }

    @Test
    fun appFeaturesAnswersTheFeatureFlag() {
        assertEquals(true, callFromPage("AppFeatures", "getFeatures").getBoolean("hasSomeFeature"))
    }

    @Test
    fun appAnalyticsCountsThePlacedWeatherWidgets() {
        // No widgets are placed yet, so the count starts at 0. Two 4x1 widgets plus one 4x2 widget
        // must then give 3, so the count covers both provider classes.
        assertEquals(0, callFromPage("AppAnalytics", "getWeatherWidgetsCount").getInt("count"))

        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.createWidgets(WeatherWidgetProvider4x1::class.java, R.layout.i, 2)
        widgets.createWidget(WeatherWidgetProvider4x2::class.java, R.layout.k)

        assertEquals(3, callFromPage("AppAnalytics", "getWeatherWidgetsCount").getInt("count"))
    }
}
