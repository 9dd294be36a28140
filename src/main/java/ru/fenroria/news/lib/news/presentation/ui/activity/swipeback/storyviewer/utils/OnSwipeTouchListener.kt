package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Taps, long presses and vertical swipes on the views it is set on. onTouchView sees each event
 * first; the touch is taken if it or the gestures take it.
 */
open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

    private var view: View? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent) = true.also { view?.let { onClick(it) } }

        override fun onLongPress(e: MotionEvent) = onLongClick()

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityY) <= abs(velocityX)) return false
            if (velocityY < 0) onSwipeTop() else onSwipeBottom()
            return true
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        this.view = view
        return onTouchView(view, event) or detector.onTouchEvent(event)
    }

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}

    open fun onLongClick() {}

    open fun onClick(view: View) {}

    open fun onTouchView(view: View, event: MotionEvent): Boolean = false
}
