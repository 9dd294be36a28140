/*
 * A history list screen built on AbstractListFragment. onCreate injects dependencies, turns the
 * "is_nested" argument into appBarHidden, sets the title, and then builds a NewsAdapter whose item
 * listener and load-more callback call the presenter. Item clicks and deletions go to the parent
 * fragment when it implements ListCallback; that reference is held only from onAttach to onDetach.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import com.bumptech.glide.Glide
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.news.R
import ru.fenroria.news.lib.news.presentation.presenter.HistoryFragmentPresenter
import ru.fenroria.news.lib.news.presentation.presenter.ListFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.adapter.NewsAdapter
import unnamed.AuthUiFactory
import unnamed.HistoryInteractor
import unnamed.HistoryItemListener
import unnamed.ItemHelper
import unnamed.NewsComponentProvider
import unnamed.PreferencesFacade

class HistoryFragment : AbstractListFragment() {

    @InjectPresenter
    lateinit var presenter: HistoryFragmentPresenter

    @Inject
    lateinit var historyInteractor: HistoryInteractor

    private var interactionListener: AbstractListFragment.ListCallback? = null

    @Inject
    lateinit var preferencesFacade: PreferencesFacade


    override fun showErrorState(show: Boolean, throwable: Throwable?) {
        super.showErrorState(show, throwable)
        // The history-specific icon and text replace the base empty state only when a throwable is
        // given; showErrorState(true, null) keeps the base version.
        if (throwable == null) return
        emptyStateView?.setViewData(R.drawable.error_icon, R.string.no_history)
    }

    override fun onItemClick(itemId: Long, position: Int) {
        // Sent to the parent's onRubricSelected with the id and position; dropped when there is no
        // parent callback.
        interactionListener?.onRubricSelected(itemId, position)
    }

    override fun getPresenter(): ListFragmentPresenter = presenter


    override fun onItemDeleted(itemId: Long) {
        // A deletion reaches the parent through onItemSelected with only the item id.
        interactionListener?.onItemSelected(itemId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked; an activity implementing ListCallback is ignored.
        if (parentFragment is AbstractListFragment.ListCallback) {
            interactionListener = parentFragment as AbstractListFragment.ListCallback
        }
    }

    /**
     * appBarHidden and title are set before super.onCreate because createPresenter reads
     * appBarHidden. A missing "is_nested" argument counts as not nested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity?.let { NewsComponentProvider.get(it)?.inject(this) }
        appBarHidden = arguments?.getBoolean("is_nested") ?: false
        title = getString(R.string.history)

        super.onCreate(savedInstanceState)

        // Every adapter event is forwarded to the presenter; onNewsClick does not use
        // commentsCount.
        val listener = object : HistoryItemListener {
            override fun onNewsClick(id: Long, commentsCount: Int) {
                presenter.onNewsClick(id)
            }

            override fun onCommentsClick(id: Long, title: String) {
                presenter.onCommentsClick(id, title)
            }

            override fun onShareClick(id: Long, title: String) {
                presenter.onShareClick(id, title)
            }

        }

        // The adapter is created after super.onCreate, so the presenter exists when these
        // callbacks fire; load-more asks it for the next page.
        adapter = NewsAdapter(
            listener,
            { presenter.onLoadMore() },
            ItemHelper(),
            imageLoader = Glide.with(this),
            adsProgressSettings = preferencesFacade.adsProgressSettings
        )
    }

    override fun onDetach() {
        super.onDetach()
        interactionListener = null
    }

    @ProvidePresenter
    fun createPresenter(): HistoryFragmentPresenter {
        // router, resolveNewsLinkInteractor and getMenuInteractor are not declared here and come
        // from the base class; appBarHidden must already be set from the arguments.
        return HistoryFragmentPresenter(
            historyInteractor,
            appBarHidden,
            router,
            AuthUiFactory.create(requireContext()),
            resolveNewsLinkInteractor,
            getMenuInteractor
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The overflow menu is inflated before the base class adds its own items.
        inflater.inflate(R.menu.overflow_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    companion object Factory {

        /**
         * isNested is stored under "is_nested" and read back in onCreate into appBarHidden.
         */
        fun newInstance(isNested: Boolean): HistoryFragment {
            // With isNested = true, onCreate sets appBarHidden to true, and createPresenter passes
            // that value to the presenter.
            val fragment = HistoryFragment()
            val args = Bundle()
            args.putBoolean("is_nested", isNested)
            fragment.arguments = args
            return fragment
        }
    }

}
