/*
 * A pager fragment for favorites that receives its interactor, router and tracker from the news
 * component. Moxy then builds a FavoritePagerFragmentPresenter from them and from the startId and
 * startPageNum inherited from AbstractPagerFragment. Injection must run before super.onCreate,
 * because createPresenter reads the injected fields.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.os.Bundle
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.news.presentation.presenter.FavoritePagerFragmentPresenter
import ru.fenroria.news.lib.news.presentation.presenter.PagerPresenter
import unnamed.AnalyticsTracker
import unnamed.FavoriteInteractor
import unnamed.NewsComponentProvider

class FavoritePagerFragment : AbstractPagerFragment() {

    @Inject
    lateinit var favoriteInteractor: FavoriteInteractor

    @Inject
    lateinit var router: Router

    /**
     * Returns the Moxy-bound presenter, so it throws if the base class calls it before binding has
     * happened.
     */
    override fun getPagerPresenter(): PagerPresenter =  presenter

    @InjectPresenter
    lateinit var presenter: FavoritePagerFragmentPresenter

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker


    override fun onCreate(savedInstanceState: Bundle?) {
        // If there is no activity or no component, injection is skipped and the lateinit fields
        // stay unset.
        activity?.let { NewsComponentProvider.get(it)?.inject(this) }
        super.onCreate(savedInstanceState)
    }

    @ProvidePresenter
    fun createPresenter(): FavoritePagerFragmentPresenter {
        return FavoritePagerFragmentPresenter(startId, startPageNum, favoriteInteractor, router)
    }


    companion object Factory {

        fun newInstance(params: AbstractPagerFragment.Params): FavoritePagerFragment {
            val fragment = FavoritePagerFragment()
            val args = Bundle()
            // Params must be Serializable because they are stored with putSerializable under this
            // key.
            args.putSerializable("extra_fragment_params", params)
            fragment.arguments = args
            return fragment
        }

    }

}
