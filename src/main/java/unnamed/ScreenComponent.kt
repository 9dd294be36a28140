package unnamed

/**
 * The profile feature component (NuevoApp's profileComponent); it keeps no storage of its own.
 */
class ScreenComponent private constructor(val dependencies: ComponentDependencies) : ApiComponent {

    companion object {
        fun create(dependencies: ComponentDependencies) = ScreenComponent(dependencies)
    }
}
