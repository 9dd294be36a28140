/*
 * Reads its parameters from the "extra_fragment_params" argument, which may hold either BaseParams
 * or Params. Each getter falls back to a default when the argument is absent or of the other
 * class. The presenter drives the pager through showPages, and page changes plus back and home
 * presses go back to the presenter. The article page on screen registers as the menu listener, and
 * each registration rebuilds the toolbar menu from it.
 */
package ru.fenroria.news.lib.news.presentation.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import java.io.Serializable
import ru.fenroria.news.R
import ru.fenroria.news.lib.core.ui.BaseFragment
import ru.fenroria.news.lib.news.presentation.presenter.PagerPresenter
import ru.fenroria.news.lib.news.presentation.view.PagerView
import unnamed.BackHandler
import unnamed.MenuHolder

/**
 * Pages through articles, a nested NewsDetailsFragment a page, as its "extra_fragment_params"
 * say; the toolbar holds the menu of the article on screen.
 */
abstract class AbstractPagerFragment : BaseFragment(), PagerView, MenuHolder, BackHandler {

    open class BaseParams(val position: Int, val initialList: List<Long>) : Serializable

    class Params(val startId: Long, val startPageNum: Int) : Serializable

    /**
     * Read from the arguments on every access, not cached.
     */
    private val params get() = arguments?.getSerializable("extra_fragment_params")
    protected val position get() = (params as? BaseParams)?.position ?: 0
    protected val initialList get() = (params as? BaseParams)?.initialList ?: emptyList()
    /**
     * When BaseParams is stored these give 0. When Params is stored, position gives 0 and
     * initialList is empty.
     */
    protected val startId get() = (params as? Params)?.startId ?: 0L
    protected val startPageNum get() = (params as? Params)?.startPageNum ?: 0

    /**
     * Article ids, one per page. The adapter reads this list for both its count and its pages.
     */
    private var pages: List<Long> = emptyList()
    private var pager: ViewPager? = null
    private var menuListener: MenuHolder.Listener? = null

    override val layoutRes get() = R.layout.fragment_news_pager

    abstract fun getPagerPresenter(): PagerPresenter

    open fun initListParams() {}

    /**
     * The host must be an AppCompatActivity, or the casts here throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
        pager = view.findViewById<ViewPager>(R.id.pager).apply {
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Every selection is reported, including a move made by showPages when the
                // position differs from the current one.
                override fun onPageSelected(position: Int) = getPagerPresenter().onPageSelected(position)
            })
        }
    }

    override fun showPages(ids: List<Long>, position: Int) {
        pages = ids
        pager?.run {
            // The first call creates the adapter, and later calls only notify it. Either way, the
            // adapter reads the current pages list.
            adapter?.notifyDataSetChanged() ?: run { adapter = PagesAdapter() }
            currentItem = position
        }
    }

    /** Only the page on screen is resumed, so only its article holds the menu. */
    private inner class PagesAdapter : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = pages.size
        /**
         * Each page is built from its article id. The other arguments are fixed.
         */
        override fun getItem(position: Int) = NewsDetailsFragment.newInstance(pages[position], null, 0, true)
    }

    override fun addMenuListener(listener: MenuHolder.Listener) {
        // Only one listener is kept, so registering replaces the previous one. Invalidating the
        // menu makes the activity call onCreateOptionsMenu again for the new listener.
        menuListener = listener
        activity?.invalidateOptionsMenu()
    }

    override fun removeMenuListener(listener: MenuHolder.Listener) {
        // A removal by a listener that was already replaced leaves the newer listener in place.
        if (menuListener == listener) menuListener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menuListener?.onMenuCreated(menu, inflater)
    }

    /**
     * Home acts as back through the presenter. Other items go to the article's listener, and with
     * no listener the item is reported as not handled.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) getPagerPresenter().onBackPressed() else menuListener?.onMenuItemSelected(item) ?: false

    override fun handleBackPress() = getPagerPresenter().onBackPressed()
}
