/*
 * Base for form screens: it inflates fragment_support_form, titles the toolbar, and wires the
 * FeedbackView's errors and submission. Subclasses supply message display, submit handling, the
 * title and back behavior. Form errors reach showMessage through errorHandler, and a submitted
 * form reaches submitForm with its gallery photo paths attached. The view references live only
 * from onViewCreated to onDestroyView.
 */
package ru.fenroria.news.lib.support.presentation.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.terrakok.cicerone.Router
import javax.inject.Inject
import ru.fenroria.news.lib.support.R
import ru.fenroria.news.lib.support.presentation.widget.FeedbackView
import unnamed.BackHandler
import unnamed.FormData

/**
 * A form screen: its title, the feedback form with its photos, a send button, and a spinner while
 * the form is sent.
 */
abstract class BaseFragment : ru.fenroria.news.lib.core.ui.BaseFragment(), BackHandler {

    @Inject
    lateinit var router: Router
    var swipeRefresh: SwipeRefreshLayout? = null
    private var feedbackView: FeedbackView? = null

    val errorHandler = object : FeedbackView.ErrorHandler {
        override fun onError(error: String) = showMessage(error)
    }

    override val layoutRes: Int
        get() = R.layout.fragment_support_form

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).title = getTitle()
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        val form = view.findViewById<FeedbackView>(R.id.feedback)
        form.errorHandler = errorHandler
        form.submitListener = object : FeedbackView.FeedbackSubmitListener {
            // Overwrites the form's photos with the gallery items' paths, dropping any item whose
            // path is null.
            override fun onSubmit(post: FormData) = submitForm(post.apply { photos = form.gallery.getItems().mapNotNull { it.path } })
        }
        view.findViewById<View>(R.id.send).setOnClickListener { form.submit() }
        feedbackView = form
    }

    override fun onDestroyView() {
        // Cleared before super, so no view outlives its layout through these fields; afterwards
        // showForm and showResult do nothing.
        swipeRefresh = null
        feedbackView = null
        super.onDestroyView()
    }

    fun showForm(formData: FormData) {
        feedbackView?.feedbackData = formData
    }

    /** Shows the result; a sent form is cleared. */
    fun showResult(message: String, success: Boolean) {
        showMessage(message)
        if (success) feedbackView?.reset()
    }

    /**
     * Uses the injected router, which is set only once injection has run.
     */
    fun closeScreen() = router.exit()

    fun getScreenName(): String = javaClass.simpleName

    abstract fun showMessage(string: String)

    abstract fun submitForm(data: FormData)

    abstract fun getTitle(): String

    abstract fun canGoBack(): Boolean
}
