/*
 * Shows the support feedback form as a Moxy view and submits it through SupportFragmentPresenter.
 * On submit it turns on the refresh spinner. It then gathers the host, the tablet and landscape
 * flags, login status, preferences and notification permission into the form data. It hands that
 * data to the presenter, which reports back through initForm, onPosted or onFailed. Dependencies
 * are injected in onCreate, before the presenter is built from them.
 */
package ru.fenroria.news.lib.support.presentation.ui

import android.os.Bundle
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.support.presentation.presenter.SupportFragmentPresenter
import ru.fenroria.news.lib.support.presentation.view.SupportFragmentView

import unnamed.AuthFacade
import unnamed.ComponentLocator
import unnamed.FormData
import unnamed.FormFactory
import unnamed.PreferencesFacade
import unnamed.ProfileFacade
import unnamed.R
import unnamed.SendFeedbackInteractor
import unnamed.TabChildScreen

class SupportFragment : BaseFragment(), SupportFragmentView, TabChildScreen {

    @InjectPresenter
    lateinit var presenter: SupportFragmentPresenter
    @Inject
    lateinit var sendFeedbackInteractor: SendFeedbackInteractor
    @Inject
    lateinit var profileFacade: ProfileFacade
    @Inject
    lateinit var authFacade: AuthFacade
    @Inject
    lateinit var preferencesFacade: PreferencesFacade



    companion object {
        fun newInstance(): SupportFragment {
            return SupportFragment()
        }
    }

    override fun showMessage(string: String) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show()
    }

    override fun submitForm(data: FormData) {

        swipeRefresh?.isRefreshing = true

        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // path expects an attached fragment.
        val host = (requireContext().applicationContext as CoreApp).getHost()
        val isTablet = requireContext().resources.getBoolean(R.bool.is_tablet)
        val isLandscape = requireContext().resources.getBoolean(R.bool.is_landscape)
        // A failing notification status check counts as notifications disabled
        val notificationsEnabled = try {
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        } catch (ex: Exception) {
            false
        }
        // The support form is built from the same data it is then applied to, plus the device and
        // account details gathered above.
        data.applyForm(
            FormFactory.createSupportForm(
                data,
                isTablet,
                isLandscape,
                host, authFacade.isAuthorized,
                preferencesFacade, notificationsEnabled,
                activity
            )
        )
        presenter.submit(data)
    }

    @ProvidePresenter
    fun createPresenter(): SupportFragmentPresenter {
        return SupportFragmentPresenter(router, errorHandler, sendFeedbackInteractor, profileFacade)
    }


    override fun initForm(formData: FormData) {
        showForm(formData)
    }

    override fun onPosted() {
        swipeRefresh?.isRefreshing = false
        showResult(getString(R.string.feedback_add_success), true)
        // Only success closes the screen, while a failure keeps the form for a retry.
        closeScreen()
    }

    override fun onFailed() {
        swipeRefresh?.isRefreshing = false
        showResult(getString(R.string.feedback_add_failed), false)
    }

    override fun getTitle(): String {
        // Unlike the news screen, there is no fallback here: a detached fragment makes this throw.
        return requireContext().resources.getString(R.string.support)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity?.let { ComponentLocator.locate(it) })?.injectSupport(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        // Runs after the base onStop, so the presenter is told the screen name every time the
        // screen stops.
        presenter.onLeave(getScreenName())
    }

    override fun handleBackPress(): Boolean {
        return presenter.handleBack()
    }

    override fun canGoBack(): Boolean {
        return presenter.handleBack()
    }

}
