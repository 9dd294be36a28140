package ru.fenroria.news.lib.weather.presentation.appwidget.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField


/**
 * Moxy binder that connects NewsConfigureWidgetFragment.presenter to its presenter instance.
 */
class `NewsConfigureWidgetFragment$$PresentersBinder` :
  PresenterBinder<NewsConfigureWidgetFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in NewsConfigureWidgetFragment>> {
    val presenters = mutableListOf<PresenterField<in NewsConfigureWidgetFragment>>()
    presenters.add(PresenterFieldBinding())
    return presenters
  }

  inner class PresenterFieldBinding :
    PresenterField<NewsConfigureWidgetFragment>(
    "presenter",
    null,
    NewsConfigureWidgetFragmentPresenter::class.java
    ) {
    override fun bind(target: NewsConfigureWidgetFragment, presenter: MvpPresenter<*>) {
      target.presenter = presenter as NewsConfigureWidgetFragmentPresenter
    }

    /**
     * Delegates to providePresenter, so the fragment's arguments and injected fields must already
     * be set.
     */
    override fun providePresenter(target: NewsConfigureWidgetFragment): MvpPresenter<*> =
      target.providePresenter()
  }
}
