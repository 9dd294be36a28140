package ru.fenroria.news.lib.news.presentation.presenter

import ru.fenroria.news.lib.news.presentation.view.ListFragmentView
import unnamed.GetMenuInteractor

/** A list of news that are kept on the device. */
abstract class ListFragmentPresenter(getMenuInteractor: GetMenuInteractor) : PagedListPresenter<ListFragmentView>(getMenuInteractor)
