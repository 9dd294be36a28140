package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView
import unnamed.UserProfile

/** The settings' profile row: the signed-in user, or the guest. */
interface ProfileInfoWidgetView : MvpView {
    fun showLoading(loading: Boolean)
    fun showUserProfile(userProfile: UserProfile)
    fun showGuest()
}
