/*
 * A base list screen that inflates one shared layout and looks up its views in onCreateView, then
 * wires the toolbar, overflow menu, recycler, pull-to-refresh and scroll-to-top button in
 * onActivityCreated. Subclasses supply the ListPresenter through getPresenter. User actions such
 * as menu picks, refresh, back and home go to that presenter, and the presenter drives the screen
 * back through ListFragmentView calls such as showNews, showLoading and showErrorState. View
 * fields stay null until onCreateView assigns them, and overflowMenu is assigned only in
 * initOverflowMenu, so bindMenu and setOverflowMenuVisible depend on that setup having run.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.Router
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.core.ui.widget.EmptyStateView
import ru.fenroria.news.lib.core.ui.widget.WrapContentLinearLayoutManager
import ru.fenroria.news.lib.news.presentation.presenter.ListPresenter
import ru.fenroria.news.lib.news.presentation.ui.adapter.NewsAdapter
import ru.fenroria.news.lib.news.presentation.ui.widget.FragmentNavigator
import ru.fenroria.news.lib.news.presentation.ui.widget.ToolbarMenuController
import ru.fenroria.news.lib.news.presentation.view.ListFragmentView
import unnamed.ArticleItem
import unnamed.BackHandler
import unnamed.GetMenuInteractor
import unnamed.MenuContainer
import unnamed.NewsModel
import unnamed.NewsUtils
import unnamed.ResolveNewsLinkInteractor
import unnamed.RubricItem
import unnamed.SpacingDecoration
import unnamed.ThemeItem
import unnamed.ViewUtils

abstract class AbstractListFragment : BaseFragment(), ListFragmentView, BackHandler {

    lateinit var router: Router

    lateinit var getMenuInteractor: GetMenuInteractor

    lateinit var resolveNewsLinkInteractor: ResolveNewsLinkInteractor

    protected var adapter: NewsAdapter? = null

    /**
     * Read once in onActivityCreated: true skips the toolbar and options menu and hides the app
     * bar, so it must be set before that callback.
     */
    protected var appBarHidden: Boolean = false

    private lateinit var overflowMenu: ToolbarMenuController

    private var appBar: AppBarLayout? = null

    private var scrollToTopButton: FloatingActionButton? = null

    /**
     * Assigned only in onCreateView. It stays null before then, or if the layout has no
     * listRecyclerView.
     */
    var recyclerView: RecyclerView? = null
        private set

    private var toolbar: Toolbar? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    var emptyStateView: EmptyStateView? = null
        private set

    var offlineLabel: FrameLayout? = null
        private set

    /**
     * Only an exact true lets showNews replace the title from article data; null and false both
     * keep the current title.
     */
    var forceTitle: Boolean? = null

    private val layoutResId = R.layout.fragment_list

    /**
     * Pushed to the toolbar in setupToolbar and possibly overwritten later by showNews.
     */
    var title: String = ""

    abstract fun getPresenter(): ListPresenter

    /**
     * overflowMenu is assigned only when both context and toolbar are non-null. bindMenu and
     * setOverflowMenuVisible read this lateinit field and rely on that assignment having happened.
     */
    private fun initOverflowMenu() {
        val ctx = context
        if (ctx != null) {
            val toolbar = toolbar
            if (toolbar != null) {
                overflowMenu = ToolbarMenuController
                    .create(ctx, toolbar, object : FragmentNavigator {
                        override fun onRubricSelected(rubricItem: RubricItem) {
                            // Each navigator callback forwards the selection to the presenter and
                            // drops any Exception it throws, so the error does not reach the menu
                            // controller.
                            try {
                                getPresenter().onRubricSelected(rubricItem)
                            } catch (e: Exception) {
                            }

                        }

                        override fun onRootSelected() {
                            try {
                                getPresenter().onRootSelected()
                            } catch (e: Exception) {
                            }

                        }

                        override fun onSectionsSelected() {
                            try {
                                getPresenter().onSectionsSelected()
                            } catch (e: Exception) {
                            }

                        }

                        override fun onThemeSelected(themeItem: ThemeItem) {
                            try {
                                getPresenter().onThemeSelected(themeItem)
                            } catch (e: Exception) {
                            }

                        }
                    })
            }
        }

    }

    interface ListCallback {
        fun onRubricSelected(sectionId: Long, position: Int)
        fun onItemSelected(newsId: Long)
    }

    /**
     * Attaches whatever adapter holds at this moment, so a subclass must create adapter before
     * onActivityCreated for the list to show anything.
     */
    private fun setupRecycler() {

        recyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter

        // getDimension returns pixels as a float, and the same value is passed for both spacing
        // arguments.
        val padding = resources.getDimension(R.dimen.standard_margin)
        recyclerView?.apply {
            addItemDecoration(SpacingDecoration(padding, padding))
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement closes the keyboard. A positive dy shows the scroll-to-top
                // button and anything else, including zero, hides it.
                if (dy != 0) {
                    ViewUtils.hideKeyboard(this@AbstractListFragment)
                }

                if (dy > 0) {
                    scrollToTopButton?.show()
                } else {
                    scrollToTopButton?.hide()
                }
            }
        })
    }

    private fun setupScrollButton() {
        // Scrolls smoothly back to item 0, and any Exception from the recycler is dropped.
        scrollToTopButton?.setOnClickListener {
            try {
                recyclerView?.smoothScrollToPosition(0)
            } catch (e: Exception) {
            }

        }
    }

    private fun setupRefresh() {
        swipeRefreshLayout?.apply {
            // The spinner started by the pull stays on until setRefreshing(false) or showLoading
            // clears it.
            setOnRefreshListener {
                getPresenter().onRefresh()
            }
            // Inside apply, context is the SwipeRefreshLayout's own view context.
            setColorSchemeColors(ContextCompat.getColor(context, R.color.colorAccent))
            context?.run {
                setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    override val layoutRes: Int
        get() = layoutResId

    /**
     * The host activity must be an AppCompatActivity, or either cast throws ClassCastException.
     */
    private fun setupToolbar() {
        toolbar?.title = title
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Keeps the empty-state view and the list mutually exclusive: showing the error hides the
     * recycler, and hiding it brings the recycler back.
     */
    override fun showErrorState(show: Boolean, error: Throwable?) {
        emptyStateView?.run {
            ViewUtils.setVisible(this, show)
        }

        recyclerView?.run {
            ViewUtils.setVisible(this, !show)
        }
    }

    /**
     * Setup runs here because the views already exist from onCreateView and the activity is
     * attached, which the toolbar cast needs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!appBarHidden) {
            setupToolbar()
            setHasOptionsMenu(true)
        } else {
            appBar?.run {
                ViewUtils.setVisible(this, false)
            }
        }

        initOverflowMenu()
        setupRecycler()
        setupRefresh()
        setupScrollButton()
    }

    /**
     * Only the adapter update goes through postViewAction. The title scan below runs right away on
     * the calling thread.
     */
    override fun showNews(newsModel: NewsModel) {
        postViewAction {
            try {
                showLoading(false)
                adapter?.setNews(newsModel)
            } catch (e: Exception) {
            }

        }
        try {
            // Later ArticleItems overwrite earlier ones. For example, an article titled "A" whose
            // first rubric is "B" leaves title as "B", and a following article replaces that
            // again.
            for (item in newsModel.items) {
                if (item is ArticleItem) {
                    if (forceTitle == true && item.article.title.isNotEmpty()) {
                        title = item.article.title
                        toolbar?.title = title
                    }

                    // The first rubric's name is applied after the article title, so the rubric
                    // wins whenever both are present. The !! below sits inside the surrounding
                    // try, so a null name is silently ignored.
                    if (forceTitle == true && (NewsUtils.firstOrNull(item.article.rubrics) != null) && !item.article.rubrics.isEmpty()) {
                        val rubric = NewsUtils.firstOrNull(item.article.rubrics)
                        title = rubric?.name!!
                        toolbar?.title = title
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun setLoadingMore(loadingMore: Boolean) {
        // Posted like the adapter update in showNews, so the loading-more footer changes in the
        // same way as the news list.
        postViewAction {
            try {
                adapter?.setLoadingMore(loadingMore)
            } catch (e: Exception) {
            }

        }
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        swipeRefreshLayout?.isRefreshing = isRefreshing
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home defers to the presenter's back handling, the same path as handleBackPress.
            android.R.id.home -> {
                // Returns the presenter's Boolean directly, so whether the home press counts as
                // handled is left to the presenter.
                return getPresenter().onBackPressed()
            }

            R.id.sections -> {
                getPresenter().onSectionsMenuClicked()
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            layoutRes, container, false
        )
        // findViewById returns null for any id the layout lacks, and the nullable fields plus safe
        // calls elsewhere tolerate that.
        offlineLabel = view.findViewById(R.id.offlineLabel)
        appBar = view.findViewById(R.id.appBar)
        scrollToTopButton = view.findViewById(R.id.scrollToTopButton)
        recyclerView = view.findViewById(R.id.listRecyclerView)
        toolbar = view.findViewById(R.id.toolbar)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        emptyStateView = view.findViewById(R.id.emptyStateView)

        return view
    }

    override fun bindMenu(menuContainer: MenuContainer) {
        overflowMenu.bind(menuContainer)
    }

    /**
     * true disables pull-to-refresh so a gesture cannot start a second load, and it makes the list
     * INVISIBLE so it keeps its layout space. false uses GONE for the empty-state view and does
     * not call showLoading(false) on it.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            swipeRefreshLayout?.isEnabled = false
            swipeRefreshLayout?.isRefreshing = false

            emptyStateView?.showLoading(true)
            emptyStateView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.INVISIBLE

        } else {
            swipeRefreshLayout?.isEnabled = true
            swipeRefreshLayout?.isRefreshing = false

            emptyStateView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun handleBackPress(): Boolean {
        // Same presenter path as the toolbar home button in onOptionsItemSelected.
        return getPresenter().onBackPressed()
    }

    override fun setOverflowMenuVisible(visible: Boolean) {
        // Reads the lateinit overflowMenu, so initOverflowMenu must have assigned it first.
        if (visible) {
            overflowMenu.show()
        } else {
            overflowMenu.hide()
        }
    }
}
