/*
 * Implements the profile editing screen: it receives an injected router, profile facade and bottom
 * navigation controller, builds its presenter from them and renders the states that presenter
 * pushes. Form widgets live in UserProfileEditViewHolder, created in onViewCreated with callbacks
 * that forward each edited value to a presenter setter; the save menu item asks the presenter to
 * save. Permission results, activity results and saved state are passed to the holder, so it must
 * exist before any of them arrive. While the screen is started, the bottom navigation is hidden
 * and the window resizes for the keyboard.
 */
package ru.fenroria.news.lib.profile.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import com.github.terrakok.cicerone.Router
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.entity.BottomNavigationController
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.profile.presentation.presenter.UserProfileEditFragmentPresenter
import ru.fenroria.news.lib.profile.presentation.view.UserProfileEditFragmentView
import unnamed.BackHandler
import unnamed.FragmentPermissionRequester
import unnamed.ImagePicker
import unnamed.ImagePickerCallback
import unnamed.ProfileFacade
import unnamed.ProfileInjectorProvider
import unnamed.TabChildScreen
import unnamed.UserProfile
import unnamed.UserProfileEditViewHolder
import unnamed.ViewUtils

class UserProfileEditFragment() : BaseFragment(), BackHandler, UserProfileEditFragmentView, TabChildScreen {

    @Inject
    lateinit var router: Router

    @Inject
    lateinit var profileFacade: ProfileFacade

    @Inject
    lateinit var bottomNavigationController: BottomNavigationController

    @InjectPresenter
    lateinit var presenter: UserProfileEditFragmentPresenter

    @ProvidePresenter
    fun createPresenter(): UserProfileEditFragmentPresenter {
        return UserProfileEditFragmentPresenter(router, profileFacade)
    }

    companion object {
        fun newInstance(): UserProfileEditFragment {
            return UserProfileEditFragment()
        }
    }

    /**
     * These view references stay null until onViewCreated, so the safe calls below silently skip
     * any show call that arrives before the view exists.
     */
    private var contentScroll: ScrollView? = null
    private var emptyStateView: EmptyStateView? = null
    private var progressBarContainer: FrameLayout? = null
    private var updateProgress: ContentLoadingProgressBar? = null
    /**
     * Assigned only in onViewCreated; methods that touch it throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var userProfileEditViewHolder: UserProfileEditViewHolder

    override val layoutRes = R.layout.fragment_user_profile_edit

    override fun showUpdatingProgress(inProgress: Boolean) {
        updateProgress?.let { ViewUtils.setVisible(it, inProgress) }
    }

    override fun showUpdateError(error: Throwable) {
        // The throwable's details are not shown; every failure gives the same long snackbar
        // attached to the activity's content root.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.error_at_profile_update, Snackbar.LENGTH_LONG).show()
    }

    override fun clearForm() {
        userProfileEditViewHolder.clear()
    }

    override fun resetForm() {
        userProfileEditViewHolder.reset()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 delivers a picked image
        when (requestCode) {
            ImagePicker.REQUEST_CODE -> {
                // Cancelled picks are ignored; on success ImagePicker reads the intent and passes
                // the chosen URI to the callback, which puts it into the form.
                if (resultCode == Activity.RESULT_OK) {
                    ImagePicker.handleResult(data, object : ImagePickerCallback {
                        override fun onImagePicked(imageUri: Uri) {
                            applyPhoto(imageUri)
                        }
                    })
                }
            }
            // Request code 2 turns the holder's saving state on for RESULT_OK and off for any
            // other result code.
            2 -> setSavingState(resultCode == Activity.RESULT_OK)
        }
    }

    private fun setSavingState(isSaving: Boolean) {
        userProfileEditViewHolder.setSaving(isSaving)
    }

    private fun applyPhoto(file: Uri) {
        userProfileEditViewHolder.setPhoto(file)
    }

    /**
     * Injection runs before super.onCreate so router and profileFacade are ready when
     * createPresenter is called; with no activity or injector the fields stay uninitialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (activity?.let { ProfileInjectorProvider.get(it)?.inject(this) })
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This callback is reached only because setupToolbar calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.profile_edit_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The toolbar's up arrow is handled exactly like a system back press.
            android.R.id.home -> handleBackPress()

            R.id.save -> presenter.saveProfile()

            else -> super.onOptionsItemSelected(item)
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // The holder requests permissions through a FragmentPermissionRequester bound to this
        // fragment, so the results arrive here and are passed on by request code.
        userProfileEditViewHolder.onPermissionsResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreState in onViewCreated, which receives null on a first launch.
        userProfileEditViewHolder.saveState(outState)
    }

    /**
     * Requires the host to be an AppCompatActivity; otherwise the casts below throw
     * ClassCastException.
     */
    private fun setupToolbar(view: View) {
        setHasOptionsMenu(true)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.my_profile)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Holds the activity's soft input mode from before onStart so onStop can put it back; 0 when
     * there was no window.
     */
    private var savedSoftInputMode: Int = 0

    override fun onStart() {
        super.onStart()
        bottomNavigationController.setVisible(false)
        // The current mode is read before it is overwritten; in the reverse order ADJUST_RESIZE
        // itself would be saved and the original mode lost.
        savedSoftInputMode = activity?.window?.attributes?.softInputMode  ?:0
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    }

    override fun onStop() {
        super.onStop()
        // Undoes onStart: the saved input mode returns, the keyboard closes, and the bottom
        // navigation is shown again in its expanded state.
        activity?.window?.setSoftInputMode(savedSoftInputMode)
        ViewUtils.hideKeyboard(this)
        bottomNavigationController.setVisible(true)
        bottomNavigationController.setCollapsed(false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentScroll = view.findViewById(R.id.userProfileContainer)
        emptyStateView = view.findViewById(R.id.emptyStateView)
        progressBarContainer = view.findViewById(R.id.progressBarContainer)
        updateProgress = view.findViewById(R.id.updateProgress)

        setupToolbar(view)
        // Each callback sends one kind of form change to the matching presenter setter, so edits
        // reach the presenter as they happen rather than only on save.
        userProfileEditViewHolder = UserProfileEditViewHolder(
            view = view,
            permissionRequester = FragmentPermissionRequester(this),
            onBirthdayChanged = { presenter.setBirthday(it) },
            onGenderChanged = { presenter.setGender(it) },
            onPhotoRemoved = { presenter.clearAvatar() },
            onPhotoChanged = { presenter.setAvatarFile(it) },
            onUsernameChanged = { presenter.setUsername(it) },
            onAboutChanged = { presenter.setAbout(it) },
            showMessage = { message ->
                Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
            },
        )
        userProfileEditViewHolder.restoreState(savedInstanceState)
    }

    override fun showUserProfile(user: UserProfile, source: String?) {
        contentScroll?.let { ViewUtils.setVisible(it, true) }
        userProfileEditViewHolder.bindProfile(user, source)
    }

    override fun showError(error: Throwable) {
        contentScroll?.let { ViewUtils.setVisible(it, false) }
        emptyStateView?.visibility = View.VISIBLE
        // The retry button asks the presenter to load the profile again through reloadProfile.
        emptyStateView?.setViewData(R.drawable.error_icon, R.string.profile_loading_error, R.string.load_again, object : EmptyStateView.ButtonClickListener {
            override fun onButtonClicked() {
                presenter.reloadProfile()
            }
        })
    }

    override fun showLoading(show: Boolean) {
        // The empty state is always hidden, while progress and content swap: show=true reveals the
        // spinner and hides the form, show=false does the reverse.
        emptyStateView?.let { ViewUtils.setVisible(it, false) }
        progressBarContainer?.let { ViewUtils.setVisible(it, show) }
        contentScroll?.let { ViewUtils.setVisible(it, !show) }
    }

    override fun handleBackPress() = presenter.goBack()

    override fun showUsernameError() = userProfileEditViewHolder.showUsernameError()

    override fun showAboutError() = userProfileEditViewHolder.showAboutError()
}
