/*
 * What the application exposes to its features: one ApiComponent per feature, some as properties
 * and some through getters, plus the app-wide configuration, database, storage cache and build
 * identifiers.
 */
package unnamed

import ru.fenroria.news.lib.core.AppConfig
import ru.fenroria.news.lib.core.CoreConfig
import ru.fenroria.news.lib.core.DatabaseManager
import ru.fenroria.news.lib.core.StorageCache

/**
 * The application as the features see it: their components and the app-wide settings.
 */
interface AppApi {
    val storageApi: ApiComponent
    val authApi: ApiComponent
    val commentsApi: ApiComponent
    val configApi: ApiComponent
    val adsApi: ApiComponent
    val newsApi: ApiComponent
    val appConfig: AppConfig
    val coreConfig: CoreConfig
    val appName: String
    val imageLoaderConfig: ImageLoaderConfig
    val db: DatabaseManager
    val storageCache: StorageCache
    /**
     * The only nullable member here, so callers must handle its absence.
     */
    val activeThemeCode: String?
    val versionId: String
    val build: Int
    val kinctId: String

    fun getProfileApi(): ApiComponent

    fun getWeatherApi(): ApiComponent

    fun getCoreApi(): ApiComponent
}
