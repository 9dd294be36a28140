package ru.fenroria.news

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, moving its clock by step each round (0: what is due), until done, for 30 s at most. */
fun waitUntil(what: String, step: Long = 0, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "waited in vain for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        Thread.sleep(20)
    }
}

/** 300 rounds at most: the main looper's clock moves by step, then check, then the app's threads get pause ms. */
fun waitFor(step: Long, pause: Long = 10, check: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        if (check()) return
        Thread.sleep(pause)
    }
    throw AssertionError("timed out")
}

/** Navigation is posted to the main looper: runs its tasks one at a time until done, so nothing else (a screen's loading) runs meanwhile. */
fun runTasksUntil(done: () -> Boolean) {
    repeat(100) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).runOneTask()
    }
    throw AssertionError("not done after 100 tasks")
}
