package ru.fenroria.news

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView

/**
 * MainActivity started as Android starts it, seen from its page: calls posted to the bridge as the
 * page's JavaScript posts them, and the plugin events the bridge evaluates for the page's listeners.
 * Events need the test class to run with `@Config(shadows = [Page.RecordingWebView::class])`.
 */
class Page {

    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val webView: WebView = activity.bridge.webView

    private var lastCallbackId = 0
    private val listeners = mutableMapOf<String, String>()
    private var seen = 0

    /** Posts a call as the page does and returns its callback id. */
    fun post(pluginId: String, methodName: String, options: JSONObject = JSONObject()): String {
        val callbackId = (++lastCallbackId).toString()
        val handler = shadowOf(webView).getJavascriptInterface("androidBridge")
        val message = JSONObject()
            .put("type", "message").put("callbackId", callbackId).put("pluginId", pluginId)
            .put("methodName", methodName).put("options", options)
        handler.javaClass.getMethod("postMessage", String::class.java).invoke(handler, message.toString())
        return callbackId
    }

    /** `Capacitor.Plugins[pluginId].addListener(name, …)` for each name; done once this returns. */
    fun listen(pluginId: String, vararg eventNames: String) {
        for (name in eventNames) listeners[post(pluginId, "addListener", JSONObject().put("eventName", name))] = name
        ShadowLooper.getAllLoopers().filter { it.thread.name == "CapacitorPlugins" }.forEach { shadowOf(it).idle() }
    }

    /** Runs the main thread for [millis] and returns what the listeners got since the last call, as "eventName data". */
    fun events(millis: Long = 0): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis))
        val scripts = Shadow.extract<RecordingWebView>(webView).scripts
        val answers = scripts.subList(seen, scripts.size)
            .map { JSONObject(it.removePrefix("window.Capacitor.fromNative(").removeSuffix(")")) }
        seen = scripts.size
        return answers.mapNotNull { answer -> listeners[answer.optString("callbackId")]?.let { "$it ${answer.get("data")}" } }
    }

    /** The web view's shadow that keeps every script the bridge evaluates, not only the last. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            super.evaluateJavascript(script, callback)
            scripts += script
        }
    }
}
