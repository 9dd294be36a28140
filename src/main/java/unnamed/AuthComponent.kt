/*
 * Builds the authorization feature's objects and fills them into its fragments. One AuthApi and
 * one AuthFacade are created with the component and shared by every interactor it makes. Each
 * inject call creates a new interactor. The bottom navigation controller is read from the core API
 * at each injection instead of being stored.
 */
package unnamed

import ru.fenroria.news.lib.authorization.presentation.ui.AuthFragment
import ru.fenroria.news.lib.authorization.presentation.ui.ChangePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.PhoneConfirmationFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RestorePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RulesFragment
import ru.fenroria.news.lib.core.DatabaseModule
import ru.fenroria.news.lib.core.StorageCache

/**
 * The authorization feature component (NuevoApp's authComponent); accounts are kept over the storage cache.
 */
class AuthComponent private constructor(val dependencies: ComponentDependencies, val storageCache: StorageCache) : ApiComponent {

    /** The session, for every feature that asks whether the user is logged in. */
    val authFacade = AuthFacade(storageCache)

    /**
     * Shared by every interactor this component creates.
     */
    private val api = AuthApi(dependencies.coreApi.app)

    /**
     * A getter, so each injection reads whatever controller dependencies.coreApi holds at that
     * moment.
     */
    private val bottomNavigationController get() = dependencies.coreApi.bottomNavigationController

    /**
     * The feature's database is named "auth" at schema version 1.
     */
    fun databaseModule() = DatabaseModule("auth", SCHEMA_VERSION)

    fun injectAuthFragment(fragment: AuthFragment) {
        // Only the login interactor gets authFacade, so it alone stores the session token.
        fragment.loginInteractor = LoginInteractor(api, authFacade)
        fragment.bottomNavigationController = bottomNavigationController
    }

    fun injectRestorePasswordFragment(fragment: RestorePasswordFragment) {
        fragment.restorePasswordInteractor = RestorePasswordInteractor(api)
        fragment.validator = Validator()
        fragment.bottomNavigationController = bottomNavigationController
    }

    fun injectChangePasswordFragment(fragment: ChangePasswordFragment) {
        fragment.changePasswordInteractor = ChangePasswordInteractor(api)
        fragment.bottomNavigationController = bottomNavigationController
    }

    fun inject(fragment: PhoneConfirmationFragment) {
        fragment.confirmInteractor = ConfirmInteractor(api)
        fragment.bottomNavigationController = bottomNavigationController
    }

    fun injectRulesFragment(fragment: RulesFragment) {
        // Unlike the other fragments here, this one gets no bottom navigation controller.
        fragment.rulesInteractor = RulesInteractor(api)
    }

    companion object {
        private const val SCHEMA_VERSION = 1L

        /**
         * The constructor is private, so this is the only way to build the component.
         */
        fun create(dependencies: ComponentDependencies, storageCache: StorageCache) = AuthComponent(dependencies, storageCache)
    }
}
