/*
 * Fills a NewsConfigureActivity's navigator holder, router and preferences facade fields from
 * three providers held since construction. injectMembers pulls one value from each provider and
 * passes it to the matching static setter. Those setters also take ready values, so a caller can
 * inject fields one at a time without providers.
 */
package ru.fenroria.news.lib.weather.presentation.appwidget.activity;

import com.github.terrakok.cicerone.NavigatorHolder;
import unnamed.PreferencesFacade;
import com.github.terrakok.cicerone.Router;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class NewsConfigureActivity_MembersInjector implements MembersInjector<NewsConfigureActivity> {
  private final Provider<NavigatorHolder> navigatorHolderProvider;

  private final Provider<Router> routerProvider;

  private final Provider<PreferencesFacade> preferencesFacadeProvider;

  public NewsConfigureActivity_MembersInjector(Provider<NavigatorHolder> navigatorHolderProvider,
      Provider<Router> routerProvider, Provider<PreferencesFacade> preferencesFacadeProvider) {
    this.navigatorHolderProvider = navigatorHolderProvider;
    this.routerProvider = routerProvider;
    this.preferencesFacadeProvider = preferencesFacadeProvider;
  }

  /**
   * Static factory that only forwards to the constructor, keeping the same provider order.
   */
  public static MembersInjector<NewsConfigureActivity> create(
      Provider<NavigatorHolder> navigatorHolderProvider, Provider<Router> routerProvider,
      Provider<PreferencesFacade> preferencesFacadeProvider) {
    return new NewsConfigureActivity_MembersInjector(navigatorHolderProvider, routerProvider, preferencesFacadeProvider);
  }

  /**
   * Calls get() on each provider at every injection, so whether instances share one value depends
   * on how each provider is scoped.
   */
  public void injectMembers(NewsConfigureActivity instance) {
    injectNavigatorHolder(instance, navigatorHolderProvider.get());
    injectRouter(instance, routerProvider.get());
    injectPreferencesFacade(instance, preferencesFacadeProvider.get());
  }

  /**
   * Assigns the field directly, so the activity's field must be visible from this package.
   */
  public static void injectNavigatorHolder(NewsConfigureActivity instance,
      NavigatorHolder navigatorHolder) {
    instance.navigatorHolder = navigatorHolder;
  }

  public static void injectRouter(NewsConfigureActivity instance, Router router) {
    instance.router = router;
  }

  public static void injectPreferencesFacade(NewsConfigureActivity instance,
      PreferencesFacade preferencesFacade) {
    instance.preferencesFacade = preferencesFacade;
  }
}
