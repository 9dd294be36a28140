package ru.fenroria.news.lib.news.presentation.view

import moxy.MvpView

/** A pager of articles by id. */
interface PagerView : MvpView {
    fun showPages(ids: List<Long>, position: Int)
}
