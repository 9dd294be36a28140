package ru.fenroria.news

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the program as Android would: the manifest's Application, then the launcher activity or
 * the one named by -Dstart.activity, with -Dstart.data (a URI) and -Dstart.extras
 * ("name=value;name=long:42;name=int:1;name=bool:true"), with the backend stand-in serving it, and prints what
 * the screen shows.
 * Run by the README's start command only; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val backend = startBackend()
        Class.forName("ru.fenroria.news.widgets.weather.WeatherApi").getDeclaredField("baseUrl")
            .apply { isAccessible = true }.set(null, backend.baseUrl())
        // A leading dot is taken relative to the app's package: for package p, ".X" becomes "p.X".
        // A missing or blank property falls back to the launcher intent, and the !! throws if the
        // package has none.
        val intent = System.getProperty("start.activity")?.takeIf { it.isNotBlank() }
            ?.let { Intent().setClassName(app, if (it.startsWith(".")) app.packageName + it else it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("start.data")?.takeIf { it.isNotBlank() }?.let { intent.data = Uri.parse(it) }
        // Entries without '=' are dropped. limit = 2 keeps any later '=' inside the value, so
        // "q=a=b" puts the string "a=b", while "id=long:42" puts a Long 42. A malformed number
        // after long: or int: throws and stops the start.
        System.getProperty("start.extras")?.split(';')?.filter { it.contains('=') }?.forEach {
            val (name, value) = it.split('=', limit = 2)
            when {
                value.startsWith("long:") -> intent.putExtra(name, value.removePrefix("long:").toLong())
                value.startsWith("int:") -> intent.putExtra(name, value.removePrefix("int:").toInt())
                value.startsWith("bool:") -> intent.putExtra(name, value.removePrefix("bool:").toBoolean())
                else -> intent.putExtra(name, value)
            }
        }
        // Both branches above set a component, so its class name is always present here.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Moves the looper's clock two seconds so work posted with delays up to then runs before
        // the screen is printed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))

        println("== ${app.javaClass.name} started ${activity.javaClass.name}")
        printVisible(activity.window.decorView, "")
    }

    /**
     * An invisible view hides its whole subtree. Only TextViews with non-blank text and WebViews
     * print a line, and children are indented only under a printed view, so silent containers add
     * no depth. An id whose entry name cannot be resolved prints nothing.
     */
    private fun printVisible(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val shown = when (view) {
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { " \"$it\"" }
            is WebView -> " url=${shadowOf(view).lastLoadedUrl}"
            else -> null
        }
        if (shown != null) println("$indent${view.javaClass.simpleName}$id$shown")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printVisible(view.getChildAt(i), if (shown != null) "$indent  " else indent)
        }
    }
}
