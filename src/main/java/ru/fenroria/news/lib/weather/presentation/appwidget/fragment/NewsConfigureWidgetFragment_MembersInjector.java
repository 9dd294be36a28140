package ru.fenroria.news.lib.weather.presentation.appwidget.fragment;

import unnamed.GetNewsListInteractor;
import unnamed.eo0;
import unnamed.rf0;

public final class NewsConfigureWidgetFragment_MembersInjector implements rf0<NewsConfigureWidgetFragment> {
  private final eo0<GetNewsListInteractor> getNewsListInteractorProvider;

  public NewsConfigureWidgetFragment_MembersInjector(
      eo0<GetNewsListInteractor> getNewsListInteractorProvider) {
    this.getNewsListInteractorProvider = getNewsListInteractorProvider;
  }

  public static rf0<NewsConfigureWidgetFragment> create(
      eo0<GetNewsListInteractor> getNewsListInteractorProvider) {
    return new NewsConfigureWidgetFragment_MembersInjector(getNewsListInteractorProvider);
  }

  /**
   * Calls get() once per injection and stores the result unchecked; a null instance throws
   * NullPointerException.
   */
  public void injectMembers(NewsConfigureWidgetFragment instance) {
    injectGetNewsListInteractor(instance, getNewsListInteractorProvider.get());
  }

  /**
   * Direct assignment, so the fragment's field must stay visible to this package.
   */
  public static void injectGetNewsListInteractor(NewsConfigureWidgetFragment instance,
      GetNewsListInteractor getNewsListInteractor) {
    instance.getNewsListInteractor = getNewsListInteractor;
  }
}
