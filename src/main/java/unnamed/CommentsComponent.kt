/*
 * Carries the comments feature's dependencies and names its database "comments" at schema version
 * 1; only create builds it, as the constructor is private.
 */
package unnamed

import ru.fenroria.news.lib.core.DatabaseModule

/**
 * The comments feature component (NuevoApp's commentsComponent).
 */
class CommentsComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    fun databaseModule() = DatabaseModule("comments", SCHEMA_VERSION)

    companion object {
        private const val SCHEMA_VERSION = 1L

        fun create(dependencies: ComponentDependencies) = CommentsComponent(dependencies)
    }
}
