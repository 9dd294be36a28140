/*
 * Hosts the support and editorial forms in a bare AppCompatActivity, reached through the profile
 * tab's Cicerone router with an AppNavigator that puts screens into android.R.id.content. open()
 * attaches the navigator, navigates, and runs tasks until a different fragment shows. rotate()
 * recreates the activity and attaches a navigator for the new instance, so navigation keeps
 * working after it. Sent forms land in the backend data under support.feedback and support.news,
 * which the tests read back. A toast marks the end of each send.
 */
package ru.fenroria.news.lib.support

import android.content.ClipDescription
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.material.textfield.TextInputLayout
import com.yandex.metrica.YandexMetrica
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowToast
import ru.fenroria.news.NuevoApp
import ru.fenroria.news.lib.support.presentation.ui.BaseFragment
import ru.fenroria.news.lib.support.presentation.ui.SendNewsFragment
import ru.fenroria.news.lib.support.presentation.widget.FeedbackView
import ru.fenroria.news.lib.support.presentation.widget.LinearGalleryView
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryEntry
import ru.fenroria.news.lib.support.presentation.widget.gallery.GalleryItem
import ru.fenroria.news.lib.support.presentation.widget.gallery.GridCell
import ru.fenroria.news.runTasksUntil
import ru.fenroria.news.startBackend
import ru.fenroria.news.waitUntil
import unnamed.FormData
import unnamed.ProfileScreens
import unnamed.TabScreen

/**
 * The support and editorial forms as the profile tab shows them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SupportFormsTest {

    private val app = RuntimeEnvironment.getApplication() as NuevoApp
    private val server = startBackend()
    /**
     * A var because rotate() replaces it with the recreated activity's controller.
     */
    private var controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    /**
     * The navigation of the profile tab that the forms use, taken from the app's shared holder.
     */
    private val profileTab = TabScreen.PROFILE.getCicerone(app.coreApplicationComponent.ciceroneHolder)

    @After
    fun stopBackend() = server.stop()

    /**
     * The navigator is set again on each call, so navigation always reaches the current activity
     * and not one that a rotation replaced. !! throws if navigation leaves the container empty.
     */
    private fun open(screen: Screen): BaseFragment {
        val before = shown()
        profileTab.getNavigatorHolder().setNavigator(AppNavigator(controller.get(), android.R.id.content))
        profileTab.router.navigateTo(screen)
        runTasksUntil { shown() !== before }
        return shown()!!
    }

    /**
     * Null when the container is empty, for example after a form closes itself. A fragment of
     * another type would make the cast throw.
     */
    private fun shown() = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as BaseFragment?

    private fun rotate(): BaseFragment {
        controller = controller.recreate()
        profileTab.getNavigatorHolder().setNavigator(AppNavigator(controller.get(), android.R.id.content))
        shadowOf(Looper.getMainLooper()).idle()
        return shown()!!
    }

    private fun BaseFragment.form() = requireView().findViewById<FeedbackView>(R.id.feedback)

    /**
     * Fills the two fields and presses send. Whether anything goes out depends on the form's
     * checks.
     */
    private fun BaseFragment.send(contact: String, description: String) {
        form().fieldContact.setText(contact)
        form().fieldDescription.setText(description)
        requireView().findViewById<View>(R.id.send).performClick()
    }

    /**
     * The error text of the TextInputLayout with that id, or null when it has none.
     */
    private fun BaseFragment.error(input: Int) = requireView().findViewById<TextInputLayout>(input).error?.toString()

    private fun waitFor(condition: () -> Boolean) = waitUntil("the form's answer", done = condition)

    /**
     * What the backend received of one kind, as a JSON array in the order of arrival.
     */
    private fun received(kind: String) = server.data.getJSONObject("support").getJSONArray(kind)

    @Test
    fun feedbackGoesToSupportWithTheDeviceDetailsAndTheScreenCloses() {
        val screen = open(ProfileScreens.supportScreen())
        assertEquals("Support", screen.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        // The contact is sent with its surrounding spaces removed.
        screen.send(" user@example.com ", "The app crashes")
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        val form = received("feedback").getJSONObject(0)
        assertEquals("user@example.com", form.getString("contact"))
        assertEquals("The app crashes", form.getString("description"))
        // Along with the message, the form sends device details: not a tablet, not logged in, the
        // four tabs in order, the host activity's class name, and whether notifications are
        // enabled.
        assertEquals(false, form.getBoolean("tablet"))
        assertEquals(false, form.getBoolean("logged_in"))
        assertEquals("news,exchange,weather,profile", form.getString("tabs"))
        assertEquals(AppCompatActivity::class.java.name, form.getString("activity"))
        assertTrue(form.has("notifications_enabled"))
        assertEquals("Message sent to support", ShadowToast.getTextOfLatestToast())
        // After a successful send the form closes itself, and the container is empty.
        assertNull(shown())
    }

    @Test
    fun newsGoesToTheEditorialOfficeWithItsIds() {
        val screen = open(FragmentScreen("editorials") { SendNewsFragment.newInstance(5, 42L, 7L) })
        assertEquals("Editorial office", screen.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        screen.send("+7 (913) 123-45-67", "A fire downtown")
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        val form = received("news").getJSONObject(0)
        // The three numbers passed to newInstance come back as region_id, record_id and
        // contact_id, in that order.
        assertEquals(listOf(5, 42, 7), listOf("region_id", "record_id", "contact_id").map { form.getInt(it) })
        assertEquals("+7 (913) 123-45-67", form.getString("contact"))
        assertEquals("News sent", ShadowToast.getTextOfLatestToast())
        assertNull(shown())
    }

    @Test
    fun aFailedSendShowsTheFailureMessageAndKeepsTheForm() {
        // With the backend stopped, both forms fail. The latest toast stays from one round of the
        // loop to the next, so the second round waits for its own message, not just any toast.
        server.stop()
        for ((screen, message) in listOf(ProfileScreens.supportScreen() to "Could not send the message",
                ProfileScreens.editorialsScreen() to "Could not send the news")) {
            val form = open(screen)
            form.send("user@example.com", "Hello")
            waitFor { ShadowToast.getTextOfLatestToast() == message }
            // After the failure the form stays open, and its description survives a recreation.
            assertEquals("Hello", rotate().form().feedbackData.description)
        }
    }

    @Test
    fun invalidFieldsShowTheirErrorsThroughARotationAndNothingIsSent() {
        var screen = open(ProfileScreens.supportScreen())
        // Empty fields are refused on the spot, with no request: each shows "Required field".
        screen.send("", "")
        assertEquals("Required field", screen.error(R.id.field_contact_input))
        assertEquals("Required field", screen.error(R.id.field_description_input))

        screen.send("not a contact", "")
        assertEquals("Enter a valid e-mail or phone", screen.error(R.id.field_contact_input))
        // After the rotation both errors are still shown.
        screen = rotate()
        assertEquals("Enter a valid e-mail or phone", screen.error(R.id.field_contact_input))
        assertEquals("Required field", screen.error(R.id.field_description_input))

        val form = screen.form()
        // Each case states whether validateAll must accept the contact. An 11-digit number
        // starting with 8 passes, with or without spaces, while 10 digits or a +7 number with 11
        // more digits fails. The contact is the assertion message, so a failure names its case.
        for ((contact, valid) in listOf("89131234567" to true, "8 913 123 45 67" to true, "913 123 45 67" to false,
                "+7 913 123 45 678" to false, "a@b.ru" to true)) {
            form.feedbackData = FormData(contact, "text")
            assertEquals(contact, valid, form.validateAll(false))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // After the pending tasks run, nothing has reached the backend.
        assertEquals(0, received("feedback").length())
    }

    @Test
    fun aRotatedFormKeepsItsContactAndDescription() {
        val screen = open(ProfileScreens.supportScreen())
        // Text typed into the fields, without pressing send, survives the recreation.
        screen.form().fieldContact.setText("user@example.com")
        screen.form().fieldDescription.setText("Half written")

        val data = rotate().form().feedbackData
        assertEquals("user@example.com", data.contact)
        assertEquals("Half written", data.description)
    }

    @Test
    fun theGalleryShowsReordersAndRemovesPhotosThatGoWithTheForm() {
        val screen = open(ProfileScreens.supportScreen())
        val gallery = screen.form().gallery
        val heard = ArrayList<String>()
        gallery.setOnGalleryItemsChangeListener(object : LinearGalleryView.ItemsChangeListener {
            // Records every listener call, so the final list shows the order of adds, reorders and
            // removals.
            override fun onItemsChanged(items: List<GalleryItem>) { heard.add("order " + items.map { it.id }) }
            override fun onItemAdded(item: GalleryItem?) { heard.add("added ${item?.id}") }
            override fun onItemRemoved(item: GalleryItem) { heard.add("removed ${item.id}") }
        })
        val photos = listOf("tab_news", "tab_exchange", "tab_weather", "tab_profile").map { "src/main/res/drawable/$it.png" }
        gallery.addPath(photos[0])
        assertFalse(gallery.isDragEnabled)
        // With the four entries in, the listener has heard items 0 to 3 added and dragging turns
        // on. Before that, with only the path added, dragging is off.
        photos.forEach { gallery.insertEntry(GalleryEntry(it)) }
        assertTrue(gallery.isDragEnabled)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = gallery.findViewById<GridView>(R.id.grid)
        // The grid holds one cell more than the four photos.
        assertEquals(5, grid.childCount)
        assertTrue(grid.getChildAt(0).findViewById<ImageView>(R.id.image).drawable != null)

        val cells = (0 until 4).map { grid.getChildAt(it) as GridCell }
        // Every drag event carries a plain-text clip description.
        val plain = ClipDescription("", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))
        // Sends the same action to each given cell. The result flag is true unless the caller
        // passes false.
        fun drag(action: Int, vararg to: GridCell, result: Boolean = true) = to.forEach {
            it.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setClipDescription(plain).setResult(result).build())
        }
        // Over the third cell, back, and let go outside the cells: they are put back, and no later change is held back.
        assertTrue(cells[0].performLongClick())
        drag(DragEvent.ACTION_DRAG_STARTED, *cells.toTypedArray())
        drag(DragEvent.ACTION_DRAG_LOCATION, cells[2], cells[0])
        // Moving over a cell while dragging does not reorder the items.
        assertEquals(listOf(0, 1, 2, 3), gallery.getItems().map { it.id })
        drag(DragEvent.ACTION_DRAG_ENDED, *cells.toTypedArray(), result = false)
        gallery.updateItem(gallery.getItems()[0])

        assertTrue(cells[0].performLongClick())
        drag(DragEvent.ACTION_DRAG_STARTED, *cells.toTypedArray())
        // Entering the third cell and dropping there moves item 0 to index 2, so [0, 1, 2, 3]
        // becomes [1, 2, 0, 3].
        drag(DragEvent.ACTION_DRAG_ENTERED, cells[2])
        drag(DragEvent.ACTION_DROP, cells[2])
        drag(DragEvent.ACTION_DRAG_ENDED, *cells.toTypedArray())
        assertEquals(listOf(1, 2, 0, 3), gallery.getItems().map { it.id })

        shadowOf(Looper.getMainLooper()).idle()
        // The cell at index 3 holds item 3 after the reorder. Removing it leaves items 1, 2 and 0.
        grid.getChildAt(3).findViewById<View>(R.id.remove).performClick()
        assertEquals(listOf("added 0", "added 1", "added 2", "added 3", "order [0, 1, 2, 3]", "order [1, 2, 0, 3]", "removed 3"), heard)

        screen.send("user@example.com", "Photos attached")
        waitFor { received("feedback").length() > 0 }
        val sent = received("feedback").getJSONObject(0).getJSONArray("photos")
        // The photos go out in gallery order, 1, 2, 0, which maps to the files tab_exchange,
        // tab_weather and tab_news. The removed item is not sent.
        assertEquals(listOf("tab_exchange.png", "tab_weather.png", "tab_news.png"), (0 until sent.length()).map { sent.getJSONObject(it).getString("name") })
    }

    @Test
    fun leavingReportsTheScreenAndBackLeavesThroughThePresenter() {
        val screen = open(ProfileScreens.supportScreen())
        // The fragment handles back itself by returning true. Once tasks run, it leaves the
        // container empty.
        assertTrue(screen.handleBackPress())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shown())

        // reportedEvents is not public, so it is read through reflection as a static field of
        // YandexMetrica. The support screen's visit is found there by its exact event text.
        val reported = YandexMetrica::class.java.getDeclaredField("reportedEvents").apply { isAccessible = true }.get(null) as List<*>
        assertTrue(reported.contains("ActivityEvent ActivityEvent(screen=SupportFragment)"))
    }
}
