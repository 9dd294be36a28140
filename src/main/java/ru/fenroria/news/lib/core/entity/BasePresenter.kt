/*
 * Gives Moxy presenters one CompositeDisposable: subscriptions added through addToComposite are
 * disposed by clear() in onDestroy, before the base presenter's own teardown.
 */
package ru.fenroria.news.lib.core.entity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

/**
 * A presenter whose subscriptions end with it.
 */
abstract class BasePresenter<V : MvpView> : MvpPresenter<V>() {
    private val composite = CompositeDisposable()

    fun addToComposite(disposable: Disposable) {
        composite.add(disposable)
    }

    override fun onDestroy() {
        composite.clear()
        super.onDestroy()
    }
}
