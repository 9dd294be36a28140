package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.customview

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A bar for each story of a page: the current one fills over the story's duration, then the next
 * one starts (StoriesListener.onNext), and the last one's end completes the page (onComplete).
 */
class StoriesProgressView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface StoriesListener {
        fun onNext()
        fun onPrev()
        fun onComplete()
    }

    private var bars = emptyList<ProgressBar>()
    private var duration = 0L
    private var current = 0
    /** A story is on (running or paused); its time so far, counted up to the last pause or resume. */
    private var playing = false
    private var running = false
    private var elapsed = 0L
    private var resumedAt = 0L
    private var listener: StoriesListener? = null

    /** Fills the current bar by the time the story has run, and ends it when its duration is up. */
    private val tick = object : Runnable {
        override fun run() {
            val time = elapsed + SystemClock.uptimeMillis() - resumedAt
            bars[current].progress = (bars[current].max * minOf(time, duration) / duration).toInt()
            if (time >= duration) skip() else postDelayed(this, FRAME_MS)
        }
    }

    fun setStoriesListener(listener: StoriesListener) {
        this.listener = listener
    }

    /** One bar a story; the page's position only tells the pages apart when debugging. */
    fun setStoriesCountDebug(count: Int, position: Int) {
        removeAllViews()
        bars = List(count) {
            ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                .also { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        }
    }

    fun setAllStoryDuration(duration: Long) {
        this.duration = duration
    }

    fun startStories() = startStories(0)

    /** The bars before from are full, the rest empty, and the story at from starts. */
    fun startStories(from: Int) {
        bars.forEachIndexed { i, bar -> bar.progress = if (i < from) bar.max else 0 }
        play(from)
    }

    /** Ends the current story now: the next one starts, or the page completes after the last. */
    fun skip() {
        abandon()
        bars[current].progress = bars[current].max
        if (current + 1 < bars.size) {
            listener?.onNext()
            play(current + 1)
        } else listener?.onComplete()
    }

    /** Starts the previous story again, or the first one when it is the current. */
    fun reverse() {
        abandon()
        bars[current].progress = 0
        listener?.onPrev()
        play(maxOf(current - 1, 0))
    }

    fun pause() {
        if (!running) return
        removeCallbacks(tick)
        elapsed += SystemClock.uptimeMillis() - resumedAt
        running = false
    }

    fun resume() {
        if (!playing || running) return
        resumedAt = SystemClock.uptimeMillis()
        running = true
        post(tick)
    }

    /** Stops the current story where it is, without telling the listener. */
    fun abandon() {
        pause()
        playing = false
    }

    private fun play(index: Int) {
        current = index
        bars[index].progress = 0
        elapsed = 0
        playing = true
        resume()
    }

    private companion object {
        const val FRAME_MS = 16L
    }
}
