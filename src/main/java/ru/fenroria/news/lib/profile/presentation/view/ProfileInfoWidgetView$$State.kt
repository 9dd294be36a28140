/*
 * Records ProfileInfoWidgetView calls as commands with AddToEndSingleStrategy, so a view that
 * attaches later gets the loading flag and the profile row again.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.fenroria.news.lib.core.moxy.CommandViewState
import unnamed.UserProfile

class `ProfileInfoWidgetView$$State` : CommandViewState<ProfileInfoWidgetView>(), ProfileInfoWidgetView {
    override fun showLoading(loading: Boolean) = command("showLoading", AddToEndSingleStrategy::class.java) { it.showLoading(loading) }
    /**
     * showUserProfile and showGuest both pass the name "profile".
     */
    override fun showUserProfile(userProfile: UserProfile) = command("profile", AddToEndSingleStrategy::class.java) { it.showUserProfile(userProfile) }
    override fun showGuest() = command("profile", AddToEndSingleStrategy::class.java) { it.showGuest() }
}
