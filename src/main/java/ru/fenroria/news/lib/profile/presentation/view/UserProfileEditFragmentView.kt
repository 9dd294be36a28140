/*
 * Declares what the edit profile presenter drives on its screen: loading and errors, the profile
 * with an optional source, update progress, field errors, and clearing or resetting the form.
 */
package ru.fenroria.news.lib.profile.presentation.view

import moxy.MvpView
import unnamed.UserProfile

/** What the presenter shows on the own profile's form. */
interface UserProfileEditFragmentView : MvpView {
    fun showLoading(show: Boolean)
    fun showUserProfile(user: UserProfile, source: String?)
    fun showError(error: Throwable)
    fun showUpdatingProgress(inProgress: Boolean)
    fun showUpdateError(error: Throwable)
    fun showUsernameError()
    fun showAboutError()
    fun clearForm()
    fun resetForm()
}
