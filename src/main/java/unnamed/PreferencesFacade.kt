package unnamed

import android.content.Context

/**
 * The user's settings, kept in the app's preferences.
 */
class PreferencesFacade(context: Context) {
    private val preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /** The main screen's tabs in order, as TabScreen ids. */
    fun tabs(): List<String> = TabScreen.values().map { it.id }

    fun lastTab(): String? = preferences.getString(LAST_TAB, null)

    fun setLastTab(id: String) = preferences.edit().putString(LAST_TAB, id).apply()

    fun setTestingEnabled(enabled: Boolean) = preferences.edit().putBoolean(TESTING, enabled).apply()

    fun isTestingEnabled() = preferences.getBoolean(TESTING, false)

    /** How many news a list loads at a time. */
    fun getPageSize() = preferences.getInt(PAGE_SIZE, 10)

    /** Whether the lists show the ads' loading progress. */
    val adsProgressSettings get() = preferences.getBoolean(ADS_PROGRESS, false)

    /** The region whose links the app opens (0 = the default one). */
    fun getLinkSettings() = preferences.getInt(LINK_SETTINGS, 0)

    /** Whether the weather forecast rows also name the sky. */
    fun showWeatherIcons() = preferences.getBoolean(WEATHER_ICONS, false)

    /** The site the articles come from, and its settings. */
    val siteId get() = preferences.getInt(SITE_ID, 0)
    val siteConfig get() = preferences.getString(SITE_CONFIG, "")!!

    val textScaleController by lazy { TextScaleController(preferences) }

    /** How the comments are shown: their text size, in sp. */
    fun commentsTextSize() = textSize

    /** The news texts' size, in sp. */
    val textSize get() = preferences.getFloat(TEXT_SIZE, 16f)

    private companion object {
        const val LINK_SETTINGS = "link_settings"
        const val LAST_TAB = "last_tab"
        const val TESTING = "testing_enabled"
        const val PAGE_SIZE = "page_size"
        const val ADS_PROGRESS = "ads_progress"
        const val WEATHER_ICONS = "weather_icons"
        const val SITE_ID = "site_id"
        const val SITE_CONFIG = "site_config"
        const val TEXT_SIZE = "text_size"
    }
}
