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

    /** The news texts' size, in sp. */
    val textSize get() = preferences.getFloat(TEXT_SIZE, 16f)

    private companion object {
        const val LAST_TAB = "last_tab"
        const val TESTING = "testing_enabled"
        const val PAGE_SIZE = "page_size"
        const val ADS_PROGRESS = "ads_progress"
        const val TEXT_SIZE = "text_size"
    }
}
