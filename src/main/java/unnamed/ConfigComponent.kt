package unnamed

import android.content.pm.ApplicationInfo
import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The configuration component (NuevoApp's configComponent), the configApi of every other one.
 */
class ConfigComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    private val appSettings = AppSettings(dependencies.coreApi.app.applicationInfo)

    fun databaseModule() = DatabaseModule("config", SCHEMA_VERSION)

    fun appSettings() = appSettings

    class AppSettings(private val applicationInfo: ApplicationInfo) {
        /** A debuggable build is the debug mode. */
        fun isDebugMode() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies) = ConfigComponent(dependencies)
    }
}
