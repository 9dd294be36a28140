package unnamed

import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The news feature component (NuevoApp's newsComponent).
 */
class ActivityRouter private constructor(val dependencies: ComponentDependencies, val app: AppApi) : ApiComponent {

    fun databaseModule() = DatabaseModule("news", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies, app: AppApi) = ActivityRouter(dependencies, app)
    }
}
