/*
 * Builds the Cicerone screens of the authorization flow; each FragmentScreen pairs a fixed key
 * with a lambda that makes the fragment when the router opens it.
 */
package ru.fenroria.news.lib.authorization.presentation

import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.fenroria.news.lib.authorization.presentation.ui.ChangePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RestorePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RulesFragment

/**
 * The authorization screens the routers open.
 */
object AuthScreens {
    fun restorePassword() = FragmentScreen("restore_password") { RestorePasswordFragment.createInstance() }

    /**
     * The number is the one RestorePasswordFragmentPresenter received from restore().
     */
    fun changePassword(number: String) = FragmentScreen("change_password") { ChangePasswordFragment.newInstance(number) }

    fun rules() = FragmentScreen("rules") { RulesFragment.createInstance() }
}
