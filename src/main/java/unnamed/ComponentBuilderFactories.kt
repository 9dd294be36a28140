/*
 * Nine objects whose builder calls each return a new ComponentDependencies.Builder, the same type
 * for all. The objects differ only by name. The caller decides which slots to fill, and build
 * fails unless coreApi is set.
 */
package unnamed

/*
 * The builders NuevoApp starts each component with, one per component.
 */

object ConfigComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object StorageComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object AuthComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object CommentsComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object NewsComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object WeatherComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object CoreComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object AppComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object ProfileComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}
