package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView

/** What the presenter shows on its screen. */
interface UserDetailsParentFragmentView : MvpView {
    fun showUserProfile()

    fun showAuth()
}
