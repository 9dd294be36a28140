package ru.fenroria.news.lib.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import moxy.MvpAppCompatFragment

/**
 * A Moxy fragment that shows its layout and runs actions on it.
 */
abstract class BaseFragment : MvpAppCompatFragment() {

    abstract val layoutRes: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    /** Runs the action after the delay, if the view still exists then. */
    fun postViewAction(delayMs: Long = 0, action: () -> Unit) {
        view?.postDelayed({ if (view != null) action() }, delayMs)
    }
}
