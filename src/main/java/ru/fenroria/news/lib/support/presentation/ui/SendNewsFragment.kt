/*
 * Shows the news submission form as a Moxy view and sends it through SendNewsFragmentPresenter.
 * newInstance can store region, record and contact ids in the arguments. submitForm fills the form
 * data for the app host and passes it, with those ids, to the presenter. The presenter answers
 * through initForm, onPosted or onFailed. The refresh spinner goes on at submit and off at either
 * outcome. Dependencies are injected in onCreate, ahead of building the presenter, and back
 * navigation is left to the presenter.
 */
package ru.fenroria.news.lib.support.presentation.ui

import android.os.Bundle
import android.widget.Toast

import javax.inject.Inject

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.support.presentation.presenter.SendNewsFragmentPresenter
import ru.fenroria.news.lib.support.presentation.view.SupportFragmentView

import unnamed.ComponentLocator
import unnamed.FormData
import unnamed.FormFactory
import unnamed.ProfileFacade
import unnamed.R
import unnamed.SendNewsInteractor
import unnamed.TabChildScreen

class SendNewsFragment : BaseFragment(), SupportFragmentView, TabChildScreen {

    @InjectPresenter
    lateinit var presenter: SendNewsFragmentPresenter
    @Inject
    lateinit var sendNewsInteractor: SendNewsInteractor
    @Inject
    lateinit var profileFacade: ProfileFacade



    companion object {
        fun newInstance(regionId: Int?, recordId: Long?, contactId: Long?): SendNewsFragment {
            val fragment = SendNewsFragment()
            // Arguments are only attached when all three ids are known
            if (regionId != null && recordId != null && contactId != null) {
                val args = Bundle()
                args.putInt("region_id", regionId)
                args.putLong("record_id", recordId)
                args.putLong("contact_id", contactId)
                fragment.arguments = args
            }
            return fragment
        }
    }

    override fun showMessage(string: String) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show()
    }

    override fun submitForm(data: FormData) {
        // Only onPosted or onFailed clears the spinner turned on here.
        swipeRefresh?.isRefreshing = true

        // With no context attached, the form is neither filled nor submitted.
        context?.let {
            data.applyForm(FormFactory.createNewsForm((it.applicationContext as CoreApp).getHost()))
            presenter.submit(
                data,
                arguments?.getInt("region_id"),
                arguments?.getLong("record_id"),
                arguments?.getLong("contact_id")
            )
        }
    }

    @ProvidePresenter
    fun createPresenter(): SendNewsFragmentPresenter {
        return SendNewsFragmentPresenter(router, errorHandler, sendNewsInteractor, profileFacade)
    }


    override fun initForm(formData: FormData) {
        showForm(formData)
    }

    override fun onPosted() {
        swipeRefresh?.isRefreshing = false
        showResult(getString(R.string.news_add_success), true)
        // Only success closes the screen, so after a failure the form stays open for another try.
        closeScreen()
    }

    override fun onFailed() {
        swipeRefresh?.isRefreshing = false
        showResult(getString(R.string.news_add_failed), false)
    }

    override fun getTitle(): String {
        // Falls back to an empty title when the fragment is detached.
        return context?.resources?.getString(R.string.editorial_office) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity?.let { ComponentLocator.locate(it) })?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        presenter.onLeave(getScreenName())
    }

    override fun handleBackPress(): Boolean {
        return presenter.handleBack()
    }

    override fun canGoBack(): Boolean {
        return presenter.handleBack()
    }

}
