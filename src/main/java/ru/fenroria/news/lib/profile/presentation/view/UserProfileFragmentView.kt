/*
 * Declares what the user profile presenter shows: page loading, the profile or an error, and the
 * comments with their own loading flag.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView
import unnamed.UserProfile

/** What the presenter shows on its screen. */
interface UserProfileFragmentView : MvpView {
    fun showLoading(show: Boolean)

    fun showUserProfile(userProfile: UserProfile)

    fun showError(error: Throwable)

    fun showComments(comments: List<Any>)

    fun showCommentsLoading(show: Boolean)
}
