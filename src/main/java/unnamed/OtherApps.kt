package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One of the publisher's other apps: internal ones open by an intent the app handles, others in the browser. */
data class OtherApp(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int, val url: String, val isInternal: Boolean)

/** The publisher's other apps that the settings list. */
object OtherAppsSource {
    val all = listOf(
        OtherApp(R.drawable.logo, R.string.other_app_news, "https://org.example.client/", true),
        OtherApp(R.drawable.logo, R.string.other_app_site, "https://example.com/", false)
    )
}
