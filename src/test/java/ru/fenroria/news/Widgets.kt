package ru.fenroria.news

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Shadows.shadowOf

/** The unmerged manifest has no WorkManager initializer; each test's app gets its own. */
fun startWorkManager(app: Context) {
    val config = Configuration.Builder().build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
}

/** Runs the main looper until done, for 30 s at most. */
fun waitUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "waited in vain for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
