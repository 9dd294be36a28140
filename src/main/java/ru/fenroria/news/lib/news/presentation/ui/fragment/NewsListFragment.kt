/*
 * Shows a news list whose filters come from a ListParams stored in the fragment arguments.
 * onCreate runs three steps in a fixed order: it injects dependencies, calls initListParams to
 * derive title, appBarHidden and NewsListParams, and only then calls super and builds the
 * NewsListAdapter. Adapter clicks, load-more requests and search input all go to the presenter.
 * Selection, rubric and loading events go to the parent fragment when it implements
 * NewsListInteractionListener; that listener is set in onAttach and cleared in onDetach. Load
 * errors fill emptyStateView with a message chosen by exception type, plus a button that calls
 * presenter.retry.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.bumptech.glide.Glide
import java.io.Serializable
import javax.inject.Inject
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.fenroria.news.lib.core.CoreApp
import ru.fenroria.news.lib.core.exception.DataNotFoundException
import ru.fenroria.news.lib.core.exception.NoInternetConnectionException
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.news.R
import ru.fenroria.news.lib.news.presentation.presenter.ListPresenter
import ru.fenroria.news.lib.news.presentation.presenter.NewsListFragmentPresenter
import ru.fenroria.news.lib.news.presentation.ui.adapter.NewsListAdapter
import ru.fenroria.news.lib.news.presentation.view.NewsListFragmentView
import unnamed.AdapterCallback
import unnamed.AuthUiFactory
import unnamed.ItemHelper
import unnamed.NetworkManager
import unnamed.NewsComponentProvider
import unnamed.NewsImageLoader
import unnamed.NewsListConfig
import unnamed.NewsListInteractor
import unnamed.NewsListParams
import unnamed.PreferencesFacade
import unnamed.ViewUtils

open class NewsListFragment : AbstractListFragment(), NewsListFragmentView {
    companion object {
        /**
         * The params are stored under "extra_list_params", the key initListParams reads back.
         */
        fun newInstance(params: ListParams): NewsListFragment {
            val fragment = NewsListFragment()
            val args = Bundle()
            args.putSerializable("extra_list_params", params)
            fragment.arguments = args
            return fragment
        }
    }

    @InjectPresenter
    lateinit var presenter: NewsListFragmentPresenter

    @Inject
    lateinit var newsListInteractor: NewsListInteractor
    @Inject
    lateinit var networkManager: NetworkManager
    @Inject
    lateinit var preferencesFacade: PreferencesFacade


    /**
     * Set only by initListParams during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit  var listParams: NewsListParams


    /**
     * When offlineLabel is null, for example with no view, the call does nothing.
     */
    override fun setOfflineLabelVisible(visible: Boolean) {
        offlineLabel?.let { ViewUtils.setVisible(it, visible) }
    }

    @ProvidePresenter
    open fun createPresenter(): NewsListFragmentPresenter {

        // Needs listParams and the injected fields already set, so onCreate must have run first.
        // The second NewsListConfig argument is true on phones and false on tablets. router,
        // resolveNewsLinkInteractor and getMenuInteractor are inherited from AbstractListFragment.
        return NewsListFragmentPresenter(
            appBarHidden,
            newsListInteractor,
            networkManager,
            listParams,
            NewsListConfig(preferencesFacade, !ViewUtils.isTablet(requireContext())),
            AuthUiFactory.create(requireContext()),
            router,
            resolveNewsLinkInteractor,
            getMenuInteractor
        )
    }


    /**
     * With a null e, emptyStateView stays as super left it. Otherwise its icon and message depend
     * on the exception type, and every variant's button calls presenter.retry.
     */
    override fun showErrorState(show: Boolean, e: Throwable?) {
        super.showErrorState(show, e)
        e?.let {
            when (it) {
                is DataNotFoundException -> emptyStateView?.setViewData(
                    R.drawable.error_icon,
                    R.string.empty_list,
                    R.string.load_again,
                    object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    })
                is NoInternetConnectionException -> emptyStateView?.setViewData(
                    R.drawable.connection_icon,
                    R.string.network_error,
                    R.string.load_again,
                    object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    })
                else -> emptyStateView?.setViewData(
                    R.drawable.error_icon,
                    R.string.news_loading_error,
                    R.string.load_again,
                    object : EmptyStateView.ButtonClickListener {
                        override fun onButtonClicked() {
                            presenter.retry()
                        }
                    })

            }
        }
    }

    /**
     * Holds the parent fragment only while attached; while it is null, events are dropped.
     */
    private var listener: NewsListInteractionListener? = null

    private fun initListParams() {
        val params =
            arguments?.getSerializable("extra_list_params") as? ListParams
        appBarHidden = params?.isSearch ?: false
        // Only the exact title "isSearchTitle" sets forceTitle.
        if ((params?.title ?: "").equals("isSearchTitle")) {
            forceTitle = true
            // With no activity, the title becomes an empty string instead.
            title = activity?.getString(R.string.all_news) ?: ""
        } else {
        var listTitle =  params?.title ?: ""
        // Without an activity, title is left as it was. An empty or missing title becomes
        // the all_news string.
        activity?.let {

            listTitle = if (listTitle.isNotEmpty()) {
                params?.title ?: it.getString(R.string.all_news)
            } else {
                it.getString(R.string.all_news)
            }
            title = listTitle
        }
        }
        // Arguments are positional: rubric, theme, tag, format, query, limit, themeAlias,
        // newsAlias. title and isSearch are used above and not passed on.
        listParams = NewsListParams(
            params?.rubric ?: "",
            params?.theme ?: "",
            params?.tag ?: "",
            params?.format ?: "",
            params?.query ?: "",
            params?.limit ?: 0,
            params?.themeAlias ?: "",
            params?.newsAlias ?: ""
            )
    }



    override fun getPresenter(): ListPresenter = presenter


    /**
     * Adds loading-state changes to the list callbacks the parent receives.
     */
    interface NewsListInteractionListener : AbstractListFragment.ListCallback {
        fun onLoadingChanged(loading: Boolean)
    }

    //region =============== ListView ===============

    override fun onItemSelected(id: Long) {
        listener?.onItemSelected(id)
        // The keyboard is hidden on every selection, whether or not a listener is attached.
        ViewUtils.hideKeyboard(this)
    }


    //endregion = ========== ListView ===============

    //region =============== Fragment ===============

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked, not the activity; if the parent lacks the
        // interface, listener stays null.
        if (parentFragment is NewsListInteractionListener) {
            listener = parentFragment as NewsListInteractionListener
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection and initListParams both come before super.onCreate so that createPresenter
        // finds its dependencies and listParams set.
        activity?.let { NewsComponentProvider[it]?.inject(this) }
        initListParams()
        super.onCreate(savedInstanceState)
        val callback = object : AdapterCallback {
            // The clicked position is ignored; only the id reaches the presenter.
            override fun onItemClicked(id: Long, position: Int) {
                presenter.onItemClicked(id)
            }

            override fun onTagClicked(id: Long, title: String) {
                presenter.onTagClicked(id, title)
            }

            override fun onRubricClicked(id: Long, title: String) {
                presenter.onRubricClicked(id, title)
            }
        }
        // Handed to the adapter so it can ask the presenter for the next page.
        val loadMoreCallback = { presenter.onLoadMore() }
        // Built after super.onCreate, using the listParams set above and the page size stored in
        // preferences. The application context is cast to CoreApp, which throws ClassCastException
        // for any other Application class.
        adapter =
            NewsListAdapter(
                callback,
                loadMoreCallback,
                ItemHelper(),
                listParams,
                NewsImageLoader(
                    requireContext().applicationContext
                ),
                (requireContext().applicationContext as CoreApp)
                    .appComponent,
                Glide.with(this),
                preferencesFacade.getPageSize())
    }

    override fun onRubricSelected(rubricID: Long, position: Int) {
        listener?.onRubricSelected(rubricID, position)
    }

    override fun onLoadingChanged(loading: Boolean) {
        listener?.onLoadingChanged(loading)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            inflater.inflate(R.menu.news_list_menu, menu)
            (menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning true marks the submit as handled once the query is passed to the
                // presenter.
                override fun onQueryTextSubmit(query: String) = true.also { presenter.onSearch(query) }
                // Returning false leaves text changes to SearchView's default handling.
                override fun onQueryTextChange(newText: String) = false
            })
            super.onCreateOptionsMenu(menu, inflater)

    }


    override fun onDetach() {
        super.onDetach()
        // Cleared so that a detached fragment keeps no reference to its former parent.
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search item's handled flag is whatever presenter.onSearchClicked returns.
        return if (item.itemId == R.id.search) {
            presenter.onSearchClicked()
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    //endregion = ========== Fragment ===============

    class ListParams(
        val title: String,
        val rubric: String = "",
        val theme: String = "",
        val tag: String = "",
        val format: String = "",
        val query: String = "",
        val limit: Int = 0,
        val isSearch: Boolean = false,
        val themeAlias: String = "",
        val newsAlias: String = ""
    ) : Serializable

}
