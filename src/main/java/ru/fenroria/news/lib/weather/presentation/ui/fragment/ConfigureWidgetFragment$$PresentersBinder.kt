/*
 * Tells Moxy how to create and attach the fragment's presenter. getPresenterFields returns a
 * single field binding whose providePresenter asks the fragment to build the presenter and whose
 * bind casts the result and stores it in the fragment's presenter property.
 */
package ru.fenroria.news.lib.weather.presentation.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.fenroria.news.lib.weather.presentation.presenter.ConfigureWidgetFragmentPresenter

class `ConfigureWidgetFragment$$PresentersBinder` :
  PresenterBinder<ConfigureWidgetFragment>() {
  override fun getPresenterFields(): MutableList<PresenterField<in ConfigureWidgetFragment>> {
    val presenters = mutableListOf<PresenterField<in ConfigureWidgetFragment>>()
    presenters.add(PresenterFieldBinding())
    return presenters
  }

  inner class PresenterFieldBinding :
    PresenterField<ConfigureWidgetFragment>(
    "presenter",
    null,
    ConfigureWidgetFragmentPresenter::class.java
    ) {
    override fun bind(target: ConfigureWidgetFragment, presenter: MvpPresenter<*>) {
      target.presenter = presenter as ConfigureWidgetFragmentPresenter
    }

    /**
     * The fragment's createPresenter reads lateinit fields set in its onCreate, so this must only
     * run after they are assigned.
     */
    override fun providePresenter(target: ConfigureWidgetFragment): MvpPresenter<*> =
      target.createPresenter()
  }
}
