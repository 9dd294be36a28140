package ru.fenroria.news.lib.news.presentation.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.math.abs
import ru.fenroria.news.R

/**
 * A full-screen photo screen: shows its one fragment, and its content follows a finger that drags
 * it down. Released lower than a quarter of its height, the drag dismisses (onDragEnd(true)); else
 * the content springs back (onDragEnd(false)).
 */
abstract class DraggableActivity : AppCompatActivity() {

    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    abstract fun createFragment(): Fragment

    abstract fun onDragStart()

    open fun onDragMove() {}

    abstract fun onDragEnd(dismissed: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, createFragment()).commit()
        }
    }

    /** A drag's events stay here; the others reach the screen's views. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val content = findViewById<View>(android.R.id.content)
        val dy = event.rawY - startY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> if (dragging || dy > ViewConfiguration.get(this).scaledTouchSlop && dy > abs(event.rawX - startX)) {
                if (!dragging) {
                    // The views that had the touch so far (the pager) let it go.
                    super.dispatchTouchEvent(MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL })
                    onDragStart()
                }
                dragging = true
                content.translationY = maxOf(0f, dy)
                onDragMove()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                val dismissed = dy > content.height / 4
                if (!dismissed) content.translationY = 0f
                onDragEnd(dismissed)
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
