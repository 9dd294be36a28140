package unnamed

import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The core feature component (NuevoApp's coreComponent); it also serves as the weather API.
 */
class CoreComponent private constructor(val dependencies: ComponentDependencies, val app: AppApi) : ApiComponent {

    fun databaseModule() = DatabaseModule("core", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies, app: AppApi) = CoreComponent(dependencies, app)
    }
}
