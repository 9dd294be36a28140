/*
 * Passes DraggableActivity's drag callbacks on to the listener that the hosted fragment registers.
 * While no listener is set, the callbacks are dropped.
 */
package ru.fenroria.news.lib.news.presentation.ui.activity

import android.content.Context
import android.content.Intent
import ru.fenroria.news.lib.news.presentation.ui.fragment.GalleryFragment
import unnamed.DragListenerHost

/** The photo gallery: hosts GalleryFragment and tells it how a drag of the screen goes. */
class GalleryActivity : DraggableActivity(), DragListenerHost {

    /**
     * Null until the fragment calls setDragListener. Passing null detaches the listener again.
     */
    private var dragListener: DragListenerHost.DragListener? = null

    override fun createFragment() = GalleryFragment.newInstance()

    override fun setDragListener(listener: DragListenerHost.DragListener?) {
        dragListener = listener
    }

    override fun onDragStart() {
        dragListener?.onDragStarted()
    }

    override fun onDragEnd(dismissed: Boolean) {
        // A release that dismisses reports finished. Any other release reports cancelled.
        if (dismissed) dragListener?.onDragFinished() else dragListener?.onDragCancelled()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, GalleryActivity::class.java)
    }
}
