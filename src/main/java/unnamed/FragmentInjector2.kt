package unnamed

import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The weather feature component (NuevoApp's weatherComponent).
 */
class FragmentInjector2 private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    fun databaseModule() = DatabaseModule("weather", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies) = FragmentInjector2(dependencies)
    }
}
