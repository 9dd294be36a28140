/*
 * Connects the activity's single presenter field to the Moxy delegate. The delegate takes the
 * binding from getPresenterFields and gets a presenter through providePresenter. It then writes
 * that presenter into the activity through bind.
 */
package ru.fenroria.news.navigation.presentation.ui.activity

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.fenroria.news.navigation.presentation.presentation.BottomNavigationPresenter

/**
 * A binder which binds presenters to Moxy delegates.
 */
class `BottomBarNavigationActivity$$PresentersBinder` : PresenterBinder<BottomBarNavigationActivity>() {

	inner class PresenterFieldBinding : PresenterField<BottomBarNavigationActivity>("presenter", null, BottomNavigationPresenter::class.java) {

		override fun bind(target: BottomBarNavigationActivity, presenter: MvpPresenter<*>) {
			// The cast holds because providePresenter returns createPresenter's
			// BottomNavigationPresenter.
			target.presenter = presenter as BottomNavigationPresenter
		}

		override fun providePresenter(delegated: BottomBarNavigationActivity): MvpPresenter<*> {
			return delegated.createPresenter()
		}
	}

	override fun getPresenterFields(): List<PresenterField<in BottomBarNavigationActivity>> {
		val list = ArrayList<PresenterField<in BottomBarNavigationActivity>>(1)
		list.add(PresenterFieldBinding())
		return list
	}
}
