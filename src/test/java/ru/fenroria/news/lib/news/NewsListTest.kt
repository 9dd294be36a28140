/*
 * Robolectric tests of the news tab's list screens: all news, rubrics, tags, search, history and
 * the pagers opened from them. A bare AppCompatActivity hosts a TabContainerFragment for
 * TabScreen.NEWS, added straight into the content view before each test. Screens are pushed
 * through that tab's Cicerone router, taken from the core component's holder. The helpers read
 * whichever fragment is on top of the tab container, after running looper tasks. Each test
 * instance starts its own server, and tests that stop it assign the new one to the field so the
 * @After method stops it.
 */
package ru.fenroria.news.lib.news

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowPopupMenu
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.presenter.newsListScreen
import ru.fenroria.news.lib.news.presentation.ui.fragment.AbstractListFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.AbstractPagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.FavoritePagerFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.HistoryFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment.ListParams
import ru.fenroria.news.runTasksUntil
import ru.fenroria.news.startBackend
import unnamed.DetailsOpenedEvent
import unnamed.SetFavoriteNewsInteractor
import unnamed.TabContainerFragment
import unnamed.TabScreen

/** The news lists in the news tab, against the backend stand-in (25 news, 3 rubrics, pages of 10). */
@RunWith(RobolectricTestRunner::class)
class NewsListTest {

    private var server = startBackend()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val activity = controller.get()
    /**
     * Created once per test and added under TabScreen.NEWS.id, so every screen in a test lives in
     * this one container.
     */
    private val tab = TabContainerFragment.newInstance(TabScreen.NEWS)
    /**
     * A getter, so the component is read from the application on each use.
     */
    private val core get() = (activity.application as NuevoApp).coreApplicationComponent

    @Before
    fun showNewsTab() {
        // Must come before setup(), so onCreate inflates its views under this theme.
        activity.setTheme(R.style.AppTheme_NoActionBar)
        controller.setup()
        // commitNow attaches the tab at once; the idle then runs its posted work so the tab has
        // its first screen before a test navigates.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab, TabScreen.NEWS.id).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopBackend() = server.stop()

    /**
     * Remembers the current top fragment, navigates, then runs tasks until another fragment is on
     * top; the cast fails if that is not a list screen.
     */
    private fun open(screen: Screen): AbstractListFragment {
        val shown = shown()
        TabScreen.NEWS.getCicerone(core.ciceroneHolder).router.navigateTo(screen)
        runTasksUntil { shown() !== shown }
        return shown() as AbstractListFragment
    }

    private fun shown() = tab.childFragmentManager.findFragmentById(R.id.tab_container)

    /**
     * Runs due main looper tasks first, since taps navigate through posted work, then casts the
     * top fragment to a list screen.
     */
    private fun top() = shadowOf(Looper.getMainLooper()).idle().let { shown() as AbstractListFragment }

    private fun waitFor(check: () -> Boolean) = ru.fenroria.news.waitFor(step = 20, check = check)

    /**
     * 0 when no adapter is set yet.
     */
    private fun AbstractListFragment.count() = recyclerView!!.adapter?.itemCount ?: 0

    /**
     * Reads only rows laid out as children, so rows off screen are not included.
     */
    private fun AbstractListFragment.titles() = recyclerView!!.let { r ->
        (0 until r.childCount).mapNotNull { r.getChildAt(it).findViewById<TextView>(R.id.newsTitle)?.text?.toString() }
    }

    private fun AbstractListFragment.toolbarTitle() = requireView().findViewById<Toolbar>(R.id.toolbar).title.toString()

    /**
     * Child 2 of the empty state view holds its message.
     */
    private fun AbstractListFragment.emptyText() = (emptyStateView!!.getChildAt(2) as TextView).text.toString()

    @Test
    fun allNewsPageByPageWithRefreshAndLoadAgain() {
        server.stop()
        val list = open(newsListScreen(ListParams("")))
        // Right after opening, child 0 of the empty state view is already visible, before the
        // failed load is reported.
        assertEquals(View.VISIBLE, list.emptyStateView!!.getChildAt(0).visibility)
        waitFor { list.emptyStateView!!.visibility == View.VISIBLE && list.emptyText() == "No internet connection" }
        assertEquals("All news", list.toolbarTitle())

        server = startBackend()
        list.emptyStateView!!.getChildAt(3).performClick()
        waitFor { list.count() == 10 }
        assertEquals(listOf("Museum shows river paintings", "Swimmers win three medals"), list.titles().take(2))

        // Scrolling to position 9, the last item of the first page, brings in the next page: 20
        // items.
        list.recyclerView!!.scrollToPosition(9)
        waitFor { list.count() == 20 }
        // Sleeping and then advancing the looper a second gives any extra load time to land; the
        // count must still be 20, so one scroll loaded only one page.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(20, list.count())
        list.requireView().findViewById<View>(R.id.scrollToTopButton).performClick()
        waitFor { list.titles().first() == "Museum shows river paintings" }
        // A refresh keeps only the first page, so the count drops back to 10 and the title stays
        // "All news".
        list.getPresenter().onRefresh()
        waitFor { list.count() == 10 }
        assertEquals("All news", list.toolbarTitle())
    }

    @Test
    fun rubricMenuTagsAndBack() {
        val all = open(newsListScreen(ListParams("")))
        waitFor { all.count() == 10 }
        // Rubrics load asynchronously, so the menu is opened again on each poll until it lists
        // "Sport".
        waitFor {
            all.onOptionsItemSelected(RoboMenuItem(R.id.sections))
            ShadowPopupMenu.getLatestPopupMenu().menu.let { m -> (0 until m.size()).any { m.getItem(it).title == "Sport" } }
        }
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        val sport = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Sport" }
        menu.performIdentifierAction(sport.itemId, 0)
        val sportList = top()
        waitFor { sportList.count() == 7 }
        assertEquals("Sport", sportList.toolbarTitle())
        assertEquals(listOf("Swimmers win three medals", "River derby ends in a draw"), sportList.titles().take(2))

        // A tall layout makes the "Derby tickets sold out" row a child; clicking its first tag
        // opens that tag's list: Football, 3 news.
        sportList.recyclerView!!.layout(0, 0, 1080, 100000)
        (0 until sportList.recyclerView!!.childCount).map { sportList.recyclerView!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.newsTitle).text == "Derby tickets sold out" }
            .findViewById<android.view.ViewGroup>(R.id.newsTags).getChildAt(0).performClick()
        val football = top()
        waitFor { football.count() == 3 }
        assertEquals("Football", football.toolbarTitle())

        // Home-up pops back to the Sport list and back press to All news; both report the event
        // handled.
        assertEquals(true, football.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertEquals(sportList, top())
        assertEquals(true, tab.handleBackPress())
        assertEquals(all, top())
    }

    @Test
    fun theSearchItemShowsOnlyMatchingNewsWithoutTheAppBar() {
        val all = open(newsListScreen(ListParams("")))
        waitFor { all.count() == 10 }
        val menu = all.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.search, 0)
        (menu.findItem(R.id.search).actionView as SearchView).setQuery("derby", true)
        val search = top()
        waitFor { search.count() == 2 }
        assertEquals(listOf("River derby ends in a draw", "Derby tickets sold out"), search.titles())
        assertEquals(View.GONE, search.requireView().findViewById<View>(R.id.appBar).visibility)

        // Pushed directly with isSearch and the query, without the search item.
        val nothing = open(newsListScreen(ListParams("Search", query = "volcano", isSearch = true)))
        waitFor { nothing.emptyStateView!!.visibility == View.VISIBLE && nothing.emptyText() == "Nothing here yet" }
        val unknown = open(newsListScreen(ListParams("Weather", rubric = "weather")))
        waitFor { unknown.emptyStateView!!.visibility == View.VISIBLE && unknown.emptyText() == "Nothing here yet" }
    }

    @Test
    fun historyListsOpenedNewsNewestFirst() {
        val empty = open(FragmentScreen("history") { HistoryFragment.newInstance(false) })
        waitFor { empty.emptyStateView!!.visibility == View.VISIBLE && empty.emptyText() == "History is empty" }

        // 1003 is posted again last, so it comes first and is not listed twice: 2 rows.
        listOf(1003L, 1010L, 1003L).forEach { core.eventBus.postEvent(DetailsOpenedEvent(it)) }
        val history = open(FragmentScreen("history") { HistoryFragment.newInstance(false) })
        waitFor { history.count() == 2 }
        assertEquals(listOf("Snow clearing plan for winter", "City budget passes first reading"), history.titles())

        // The second row opens a pager at that article with one page per history entry: 2.
        history.recyclerView!!.getChildAt(1).performClick()
        val pager = pager()
        waitFor { pager.title() == "City budget passes first reading" }
        assertEquals(2, pager.viewPager().adapter!!.count)
    }

    @Test
    fun aTapOpensThePagerOverTheListThatLoadsMoreAndTheStarredPageInFavorites() {
        val all = open(newsListScreen(ListParams("")))
        waitFor { all.count() == 10 }
        all.recyclerView!!.getChildAt(1).performClick()
        val news = pager()
        waitFor { news.title() == "Swimmers win three medals" }
        // Toggles the favorite of the page on screen each time it is called.
        val star = { news.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.favorite, 0) }
        star()
        // Moving to page 9, the last of the first page, makes the pager grow to 20 pages and show
        // another article.
        news.viewPager().currentItem = 9
        waitFor { news.viewPager().adapter!!.count == 20 && news.title() != "Swimmers win three medals" && news.title() != null }
        star()
        assertEquals(2, SetFavoriteNewsInteractor(activity).getFavorites().size)
        assertEquals(true, tab.handleBackPress())
        assertEquals(all, top())

        // Index 1 is the article starred first, as the title check below shows.
        val first = SetFavoriteNewsInteractor(activity).getFavorites()[1]
        TabScreen.NEWS.getCicerone(core.ciceroneHolder).router
            .navigateTo(FragmentScreen("favorites") { FavoritePagerFragment.newInstance(AbstractPagerFragment.Params(first, 0)) })
        val favorites = pager()
        waitFor { favorites.title() == "Swimmers win three medals" }
        // The favorites pager has one page per favorite: 2.
        assertEquals(2, favorites.viewPager().adapter!!.count)
        assertEquals(true, favorites.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertEquals(all, top())
    }

    /**
     * Runs due main looper tasks, then casts the top fragment; the cast fails if the pager is not
     * yet on top.
     */
    private fun pager() = shadowOf(Looper.getMainLooper()).idle().let { shown() as AbstractPagerFragment }

    private fun AbstractPagerFragment.viewPager() = requireView().findViewById<ViewPager>(R.id.pager)

    /** The title of the article on screen, once it has loaded. */
    private fun AbstractPagerFragment.title() = childFragmentManager.fragments.firstOrNull { it.isResumed }?.view
        ?.findViewById<RecyclerView>(R.id.detailsRecyclerView)?.apply { measure(0, 0); layout(0, 0, 1080, 100000) }
        ?.let { (it.getChildAt(0) as? TextView)?.text?.toString() }
}
