/*
 * Puts a GetNewsListInteractor from the stored provider into a NewsConfigureWidgetFragment.
 * injectMembers takes one value per call and passes it to the static setter, which also accepts a
 * value supplied directly.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.fragment;

import unnamed.GetNewsListInteractor;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class NewsConfigureWidgetFragment_MembersInjector implements MembersInjector<NewsConfigureWidgetFragment> {
  private final Provider<GetNewsListInteractor> getNewsListInteractorProvider;

  public NewsConfigureWidgetFragment_MembersInjector(
      Provider<GetNewsListInteractor> getNewsListInteractorProvider) {
    this.getNewsListInteractorProvider = getNewsListInteractorProvider;
  }

  public static MembersInjector<NewsConfigureWidgetFragment> create(
      Provider<GetNewsListInteractor> getNewsListInteractorProvider) {
    return new NewsConfigureWidgetFragment_MembersInjector(getNewsListInteractorProvider);
  }

  public void injectMembers(NewsConfigureWidgetFragment instance) {
    // A new get() per injection means the scope of the provider decides whether fragments share
    // one interactor.
    injectGetNewsListInteractor(instance, getNewsListInteractorProvider.get());
  }

  /**
   * Writes straight into the fragment field, which therefore cannot be private.
   */
  public static void injectGetNewsListInteractor(NewsConfigureWidgetFragment instance,
      GetNewsListInteractor getNewsListInteractor) {
    instance.getNewsListInteractor = getNewsListInteractor;
  }
}
