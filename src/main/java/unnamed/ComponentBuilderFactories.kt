package unnamed

/*
 * The builders NuevoApp starts each component with, one per component.
 */

object CoreComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object StorageComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object FragmentInjectorBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object CommentsComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object ActivityRouterBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object FragmentInjector2BuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object FragmentInjector3BuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object AppComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}

object ScreenComponentBuilderFactory {
    fun builder() = ComponentDependencies.Builder()
}
