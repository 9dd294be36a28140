/*
 * Edits the current user's profile. On attach the profile is loaded with a forced update and
 * turned into a UserProfile.Builder. Each setter changes that builder and re-renders the built
 * profile together with any pending avatar file. saveProfile validates the builder, sends it with
 * the avatar path and exits on success. Setters leave the builder untouched before the first load,
 * because it is null until then.
 */
package ru.fenroria.news.lib.profile.presentation.presenter

import com.github.terrakok.cicerone.Router
import moxy.InjectViewState
import ru.fenroria.news.lib.core.entity.BasePresenter
import ru.fenroria.news.lib.profile.presentation.view.UserProfileEditFragmentView
import unnamed.Gender
import unnamed.ProfileFacade
import unnamed.UserProfile

@InjectViewState
class UserProfileEditFragmentPresenter(private val router: Router, private val profileFacade: ProfileFacade) : BasePresenter<UserProfileEditFragmentView>() {

    /**
     * Replaced by a new builder on every load, so a reload drops the edits held in the previous
     * builder.
     */
    private var userProfileBuilder: UserProfile.Builder? = null
    /**
     * Local path of a newly picked avatar. It is kept across reloads and passed along with each
     * render and with the update.
     */
    private var newAvatarFile: String? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadProfile()
        viewState.showLoading(true)
    }

    fun reloadProfile() {
        loadProfile()
    }

    private fun loadProfile() {
        addToComposite(profileFacade.getUserProfile(true).subscribe(::onProfileLoaded, ::onProfileError))
    }

    private fun onProfileLoaded(profile: UserProfile) {
        viewState.showLoading(false)
        userProfileBuilder = UserProfile.Builder().apply(profile)

        viewState.showUserProfile(profile, newAvatarFile)
    }

    private fun onProfileError(e: Throwable) {
        viewState.showLoading(false)
        viewState.showError(e)
    }

    fun saveProfile(): Boolean {
        // false means nothing was loaded yet or validation failed. true only means the update
        // request was sent.
        if (userProfileBuilder == null) return false
        if (!validateProfile()) return false

        viewState.showUpdatingProgress(true)

        addToComposite(profileFacade.updateUserProfile(userProfileBuilder!!.build(), newAvatarFile).subscribe(::onUpdateSuccess, ::onUpdateError))

        return true
    }

    private fun onUpdateSuccess(result: Boolean?) {
        viewState.showUpdatingProgress(false)
        router.exit()
    }

    private fun onUpdateError(e: Throwable) {
        viewState.showUpdatingProgress(false)
        viewState.showUpdateError(e)
    }

    private fun validateProfile(): Boolean {
        if (userProfileBuilder == null) {
            return false
        }

        // The trimmed username must be 3 to 35 characters, so "  ab  " fails with 2. The about
        // text is checked untrimmed, up to 250 characters.
        if (userProfileBuilder!!.username.trim().length !in 3..35) {
            viewState.showUsernameError()
            return false
        }

        if (userProfileBuilder!!.about.length > 250) {
            viewState.showAboutError()
            return false
        }

        return true
    }

    fun goBack(): Boolean {
        router.exit()
        return true
    }

    fun setGender(genderIndex: Int) {
        // Only 0 and 1 map to genders; any other index, such as 2 or -1, gives UNKNOWN.
        val gender = when (genderIndex) {
            0 -> Gender.MALE
            1 -> Gender.FEMALE
            else -> Gender.UNKNOWN
        }

        userProfileBuilder?.gender = gender

        pushProfileToView()
    }

    private fun pushProfileToView() {
        userProfileBuilder?.build()?.let { viewState.showUserProfile(it, newAvatarFile) }
    }

    fun setBirthday(birthday: String) {
        userProfileBuilder?.birthday = birthday
        pushProfileToView()
    }

    fun setUsername(username: String) {
        userProfileBuilder?.username = username
        pushProfileToView()
    }

    fun setAbout(about: String) {
        userProfileBuilder?.about = about
        pushProfileToView()
    }

    fun setAvatarFile(file: String?) {
        // A null file is ignored, so a pending avatar stays; only clearAvatar removes it.
        if (file != null) {
            newAvatarFile = file
            pushProfileToView()
        }
    }

    fun clearAvatar() {
        // Clears both the stored avatar URL and the pending file.
        userProfileBuilder?.avatarUrl = ""
        newAvatarFile = null
        pushProfileToView()
    }

}
