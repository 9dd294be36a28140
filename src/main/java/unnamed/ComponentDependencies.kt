/*
 * The Builder collects the components one setter at a time, each returning the builder for
 * chaining, and build turns them into a ComponentDependencies whose slots are read-only.
 */
package unnamed

import ru.fenroria.news.lib.core.CoreApplicationComponent

/**
 * The components a feature component is built on, collected by its builder; a slot that its
 * builder does not fill stays null.
 */
class ComponentDependencies(
    val coreApi: CoreApplicationComponent,
    val configApi: ConfigComponent?,
    val authApi: AuthComponent?,
    val commentsApi: CommentsComponent?,
    val weatherApi: CoreComponent?
) {

    class Builder {
        private var coreApi: CoreApplicationComponent? = null
        private var configApi: ConfigComponent? = null
        private var authApi: AuthComponent? = null
        private var commentsApi: CommentsComponent? = null
        private var weatherApi: CoreComponent? = null

        fun coreApi(coreApi: CoreApplicationComponent) = apply { this.coreApi = coreApi }

        fun configApi(configApi: ConfigComponent) = apply { this.configApi = configApi }

        fun authApi(authApi: AuthComponent) = apply { this.authApi = authApi }

        fun commentsApi(commentsApi: CommentsComponent) = apply { this.commentsApi = commentsApi }

        fun weatherApi(weatherApi: CoreComponent) = apply { this.weatherApi = weatherApi }

        /**
         * coreApi is the only required slot: build throws IllegalStateException with "coreApi is
         * required" if it was never set, while the other four pass on as null. A setter called
         * twice keeps the last value.
         */
        fun build() = ComponentDependencies(
            checkNotNull(coreApi) { "coreApi is required" }, configApi, authApi, commentsApi, weatherApi
        )
    }
}
