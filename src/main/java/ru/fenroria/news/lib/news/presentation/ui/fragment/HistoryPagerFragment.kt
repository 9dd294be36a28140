/*
 * Hosts a HistoryPagerFragmentPresenter built from the inherited position and initialList plus the
 * injected historyInteractor and router. onCreate injects dependencies before calling super. As a
 * result, those lateinit fields are already set when Moxy, through the binder, calls
 * createPresenter. newInstance is the intended way to create the fragment: it puts the pager
 * parameters into the arguments Bundle.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.os.Bundle
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.news.presentation.presenter.HistoryPagerFragmentPresenter
import ru.fenroria.news.lib.news.presentation.presenter.PagerPresenter
import unnamed.HistoryInteractor
import unnamed.InterstitialAdStore
import unnamed.NewsComponentProvider

class HistoryPagerFragment : AbstractPagerFragment() {

    @Inject
    lateinit var historyInteractor: HistoryInteractor

    @Inject
    lateinit var router: Router

    @InjectPresenter
    lateinit var presenter: HistoryPagerFragmentPresenter

    @Inject
    lateinit var interstitialAdStore: InterstitialAdStore

    override fun getPagerPresenter(): PagerPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // If there is no activity, or the provider returns null, nothing is injected, and
        // createPresenter would then fail on an uninitialized lateinit property.
        activity?.let { NewsComponentProvider[it]?.inject(this) }
        super.onCreate(savedInstanceState)
    }

    @ProvidePresenter
    fun createPresenter(): HistoryPagerFragmentPresenter {
        // position and initialList are not declared here; they come from AbstractPagerFragment.
        return HistoryPagerFragmentPresenter(
            position,
            initialList,
            historyInteractor,
            router
        )
    }

    companion object {
        fun newInstance(fragmentParams: AbstractPagerFragment.BaseParams): HistoryPagerFragment {
            val fragment = HistoryPagerFragment()
            val args = Bundle()
            // This is the same key NewsPagerFragment.initListParams reads back; BaseParams must be
            // Serializable for this call to accept it.
            args.putSerializable("extra_fragment_params", fragmentParams)
            fragment.arguments = args
            return fragment
        }
    }
}
