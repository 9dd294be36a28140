/*
 * Hosts a NewsPagerFragmentPresenter built from the inherited position and initialList, the
 * injected interactor, router and ad store, and filters taken from PagerParams. onCreate runs in a
 * fixed order: it injects, then calls initListParams to turn the PagerParams stored by newInstance
 * into listParams, and only then calls super. Because of that order, createPresenter finds every
 * field set. PagerParams passes position and initialList up to BaseParams and adds the filter
 * fields.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.os.Bundle
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.news.presentation.presenter.NewsPagerFragmentPresenter
import ru.fenroria.news.lib.news.presentation.presenter.PagerPresenter
import unnamed.InterstitialAdStore
import unnamed.NewsComponentProvider
import unnamed.NewsListInteractor
import unnamed.NewsListParams

class NewsPagerFragment : AbstractPagerFragment() {

    @Inject
    lateinit var newsListInteractor: NewsListInteractor
    @Inject
    lateinit var router: Router

    @InjectPresenter
    lateinit var presenter: NewsPagerFragmentPresenter

    private lateinit var listParams: NewsListParams

    @Inject
    lateinit var interstitialAdStore: InterstitialAdStore

    /**
     * Calls super first, then reads the same argument key newInstance writes. A missing or
     * mistyped value gives empty strings and limit 0. themeAlias reuses the theme value, so a
     * theme of "x" sets both theme and themeAlias to "x". query and newsAlias are not passed.
     */
    override fun initListParams() {
        super.initListParams()
        val fragmentParams = arguments?.getSerializable("extra_fragment_params") as? PagerParams
        listParams = NewsListParams(
            fragmentParams?.rubric ?: "",
            fragmentParams?.theme ?: "",
            fragmentParams?.tag ?: "",
            fragmentParams?.format ?: "",
            themeAlias = fragmentParams?.theme ?: "",
            limit = fragmentParams?.limit ?: 0

        )
    }

    override fun getPagerPresenter(): PagerPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let { NewsComponentProvider[it]?.inject(this) }
        // initListParams is called here explicitly, before super.onCreate, so listParams is set
        // before the presenter is built.
        initListParams()
        super.onCreate(savedInstanceState)
    }

    @ProvidePresenter
    fun createPresenter(): NewsPagerFragmentPresenter {
        // interstitialAdStore is passed to the presenter along with the list parameters.
        return NewsPagerFragmentPresenter(
            position,
            initialList,
            newsListInteractor,
            listParams,
            router,
            interstitialAdStore
        )
    }

    companion object {
        fun newInstance(fragmentParams: PagerParams): NewsPagerFragment {
            val fragment = NewsPagerFragment()
            val args = Bundle()
            args.putSerializable("extra_fragment_params", fragmentParams)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * position and initialList go only to BaseParams. The subclass is Serializable through
     * BaseParams, which lets newInstance store it in the Bundle.
     */
    class PagerParams(
        position: Int,
        initialList: List<Long>,
        val rubric: String,
        val theme: String,
        val tag: String,
        val format: String,
        val limit: Int
    ) : AbstractPagerFragment.BaseParams(position, initialList)

}
