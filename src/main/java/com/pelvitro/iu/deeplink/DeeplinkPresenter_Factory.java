/*
 * Builds a DeeplinkPresenter from four providers: the parsed link, SystemDaoNew, DeeplinkDao and
 * UserPreferences. create stores the providers, and get() resolves them and passes the results to
 * newInstance, which calls the presenter's constructor in that order. The factory keeps no
 * instance of its own.
 */
package com.pelvitro.iu.deeplink;

import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.system.SystemDaoNew;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Reads every provider on each get(), so each call builds a new presenter; the component's
 * DoubleCheck keeps the first one.
 */
public final class DeeplinkPresenter_Factory implements Factory<DeeplinkPresenter> {
  private final Provider<DeeplinkUri> deeplinkUriProvider;

  private final Provider<SystemDaoNew> systemDaoProvider;

  private final Provider<DeeplinkDao> deeplinkDaoProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public DeeplinkPresenter_Factory(Provider<DeeplinkUri> deeplinkUriProvider,
      Provider<SystemDaoNew> systemDaoProvider, Provider<DeeplinkDao> deeplinkDaoProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.deeplinkUriProvider = deeplinkUriProvider;
    this.systemDaoProvider = systemDaoProvider;
    this.deeplinkDaoProvider = deeplinkDaoProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public DeeplinkPresenter get() {
    return newInstance(deeplinkUriProvider.get(), systemDaoProvider.get(), deeplinkDaoProvider.get(), userPreferencesProvider.get());
  }

  public static DeeplinkPresenter_Factory create(Provider<DeeplinkUri> deeplinkUriProvider,
      Provider<SystemDaoNew> systemDaoProvider, Provider<DeeplinkDao> deeplinkDaoProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new DeeplinkPresenter_Factory(deeplinkUriProvider, systemDaoProvider, deeplinkDaoProvider, userPreferencesProvider);
  }

  /**
   * Takes resolved values rather than providers, so code that already holds the four objects can
   * build a presenter directly. The arguments must follow the constructor's order.
   */
  public static DeeplinkPresenter newInstance(DeeplinkUri deeplinkUri, SystemDaoNew systemDao,
      DeeplinkDao deeplinkDao, UserPreferences userPreferences) {
    return new DeeplinkPresenter(deeplinkUri, systemDao, deeplinkDao, userPreferences);
  }
}
