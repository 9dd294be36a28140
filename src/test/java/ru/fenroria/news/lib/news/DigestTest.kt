package ru.fenroria.news.lib.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.R
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestFragment
import ru.fenroria.news.lib.news.presentation.ui.fragment.NewsListFragment
import ru.fenroria.news.navigation.presentation.ui.activity.BottomBarNavigationActivity
import ru.fenroria.news.startBackend
import unnamed.TabContainerFragment

/** The digest as the news tab of the main screen shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DigestTest {

    private var server = startBackend()
    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val activity = app.coreApplicationComponent.preferences.setLastTab("news").let {
        Robolectric.buildActivity(BottomBarNavigationActivity::class.java, Intent(app, BottomBarNavigationActivity::class.java)).setup().get()
    }
    private val tab = activity.supportFragmentManager.findFragmentByTag("news") as TabContainerFragment

    @After
    fun stopBackend() = server.stop()

    private fun top() = tab.childFragmentManager.findFragmentById(R.id.tab_container)!!

    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun DigestFragment.view(id: Int) = requireView().findViewById<View>(id)

    private fun DigestFragment.texts() = view(R.id.detailsRecyclerView).all().mapNotNull { (it as? TextView)?.text?.toString() }

    private fun DigestFragment.row(title: String) = view(R.id.detailsRecyclerView).all()
        .first { it is TextView && it.text == title }.parent.parent as LinearLayout

    private fun shownDigest() = (top() as DigestFragment).also { digest -> waitFor { "Main" in digest.texts() } }

    @Test
    fun phoneDigestSectionsOneNewsARowAndAllNews() {
        val digest = shownDigest()
        assertEquals(listOf("Main", "Bridge closes for repairs"), digest.texts().filter { it == "Main" || it.startsWith("Bridge") })
        assertEquals(1, digest.row("Bridge closes for repairs").childCount)
        assertEquals(View.VISIBLE, digest.view(R.id.allNewsButton).visibility)
        digest.view(R.id.allNewsButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("News", ((top() as NewsListFragment).requireArguments().getSerializable("extra_list_params") as NewsListFragment.ListParams).title)
    }
}
