package unnamed

import ru.fenroria.news.lib.core.CoreApplicationComponent

/**
 * The components a feature component is built on, collected by its builder; a slot that its
 * builder does not fill stays null.
 */
class ComponentDependencies(
    val coreApi: CoreApplicationComponent,
    val configApi: CoreComponent?,
    val authApi: FragmentInjector?,
    val commentsApi: CommentsComponent?,
    val weatherApi: FragmentInjector3?
) {

    class Builder {
        private var coreApi: CoreApplicationComponent? = null
        private var configApi: CoreComponent? = null
        private var authApi: FragmentInjector? = null
        private var commentsApi: CommentsComponent? = null
        private var weatherApi: FragmentInjector3? = null

        fun coreApi(coreApi: CoreApplicationComponent) = apply { this.coreApi = coreApi }

        fun configApi(configApi: CoreComponent) = apply { this.configApi = configApi }

        fun authApi(authApi: FragmentInjector) = apply { this.authApi = authApi }

        fun commentsApi(commentsApi: CommentsComponent) = apply { this.commentsApi = commentsApi }

        fun weatherApi(weatherApi: FragmentInjector3) = apply { this.weatherApi = weatherApi }

        fun build() = ComponentDependencies(
            checkNotNull(coreApi) { "coreApi is required" }, configApi, authApi, commentsApi, weatherApi
        )
    }
}
