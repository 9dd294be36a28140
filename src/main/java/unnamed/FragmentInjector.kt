package unnamed

import ru.fenroria.news.lib.core.DatabaseModule
import ru.fenroria.news.lib.core.StorageCache

/**
 * The authorization feature component (NuevoApp's authComponent); accounts are kept over the storage cache.
 */
class FragmentInjector private constructor(val dependencies: ComponentDependencies, val storageCache: StorageCache) : ApiComponent {

    fun databaseModule() = DatabaseModule("auth", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies, storageCache: StorageCache) = FragmentInjector(dependencies, storageCache)
    }
}
