package unnamed

import ru.fenroria.news.lib.core.StorageCache

/**
 * The storage feature component (NuevoApp's storageComponent): one StorageCache for the app.
 */
class StorageComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    private val storageCache by lazy { StorageCache(dependencies.coreApi.app) }

    fun storageCache(): StorageCache = storageCache

    companion object {
        fun create(dependencies: ComponentDependencies) = StorageComponent(dependencies)
    }
}
