package unnamed

import android.util.Base64
import androidx.fragment.app.FragmentActivity
import io.reactivex.Completable
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/*
 * The support forms: what the user wrote, the request it goes in, and the interactors that send it.
 */

/** Where a form goes and the fields the app adds to it. */
class Form(val url: String, val fields: Map<String, Any?>)

class FormData(val contact: String, val description: String) {
    /** The attached photos' files. */
    var photos: List<String> = emptyList()
    private var form: Form? = null

    fun applyForm(form: Form) {
        this.form = form
    }

    /** Posts the form's fields, the extra ones, the contact, the description and the photos as JSON. */
    fun send(extra: Map<String, Any?> = emptyMap()): Completable = Completable.fromAction {
        val form = checkNotNull(form) { "no form applied" }
        val json = JSONObject(form.fields + extra).put("contact", contact).put("description", description)
            .put("photos", JSONArray(photos.map { JSONObject().put("name", File(it).name)
                .put("data", Base64.encodeToString(File(it).readBytes(), Base64.NO_WRAP)) }))
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString())
        OkHttpClient().newCall(Request.Builder().url(form.url).post(body).build()).execute().use {
            if (!it.isSuccessful) throw IOException("form not accepted: ${it.code()}")
        }
    }
}

object FormFactory {
    fun createNewsForm(host: String) = Form("$host/editorial/news", emptyMap())

    /** The support form carries the device's and the app's state along with the message. */
    fun createSupportForm(
        data: FormData, isTablet: Boolean, isLandscape: Boolean, host: String, isLoggedIn: Boolean,
        prefs: PreferencesFacade, notificationsEnabled: Boolean, activity: FragmentActivity?
    ) = Form("$host/support/feedback", mapOf(
        "tablet" to isTablet, "landscape" to isLandscape, "logged_in" to isLoggedIn, "tabs" to prefs.tabs().joinToString(","),
        "notifications_enabled" to notificationsEnabled, "activity" to activity?.javaClass?.name
    ))
}

class SendFeedbackInteractor {
    fun execute(data: FormData): Completable = data.send()
}

class SendNewsInteractor {
    fun execute(data: FormData, regionId: Int?, recordId: Long?, contactId: Long?): Completable =
        data.send(mapOf("region_id" to regionId, "record_id" to recordId, "contact_id" to contactId))
}
