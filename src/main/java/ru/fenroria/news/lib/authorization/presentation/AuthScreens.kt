package ru.fenroria.news.lib.authorization.presentation

import ru.fenroria.news.lib.authorization.presentation.ui.ChangePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RestorePasswordFragment
import ru.fenroria.news.lib.authorization.presentation.ui.RulesFragment
import unnamed.FragmentScreen

/**
 * The authorization screens the routers open.
 */
object AuthScreens {
    fun restorePassword() = FragmentScreen("restore_password") { RestorePasswordFragment.createInstance() }

    fun changePassword(number: String) = FragmentScreen("change_password") { ChangePasswordFragment.newInstance(number) }

    fun rules() = FragmentScreen("rules") { RulesFragment.createInstance() }
}
