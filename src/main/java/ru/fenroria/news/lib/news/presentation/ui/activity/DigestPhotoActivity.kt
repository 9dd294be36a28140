/*
 * Hosts DigestPhotoFragment in a DraggableActivity and passes its drag callbacks on to the one
 * listener the fragment registers. When a drag ends dismissed, the activity closes with its exit
 * transition.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity

import android.content.Context
import android.content.Intent
import ru.fenroria.news.lib.news.presentation.ui.fragment.DigestPhotoFragment
import unnamed.DragView

/** The photo of the day: hosts DigestPhotoFragment; dragged down far enough, it closes. */
class DigestPhotoActivity : DraggableActivity(), DragView {

    /**
     * Null until set, and it can be set back to null; all relays are skipped while it is null.
     */
    private var dragListener: DragView.DragListener? = null

    override fun createFragment() = DigestPhotoFragment.create()

    override fun setDragListener(listener: DragView.DragListener?) {
        dragListener = listener
    }

    override fun onDragStart() {
        dragListener?.onDragStarted()
    }

    override fun onDragMove() {
        dragListener?.onDragged()
    }

    override fun onDragEnd(dismissed: Boolean) {
        dragListener?.onDragStopped()
        // A drag that ends short of dismissal only restores the fragment's chrome.
        if (dismissed) finishAfterTransition()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, DigestPhotoActivity::class.java)
    }
}
