package unnamed

import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The ads feature component (NuevoApp's adsComponent); it also keeps the deep links' parameters.
 */
class AppComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    val deepLinkParams by lazy { DeepLinkParams(dependencies.coreApi.app) }

    fun databaseModule() = DatabaseModule("ads", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies) = AppComponent(dependencies)
    }
}
