/*
 * Builds the application graph. The Builder takes the Context, the constructor calls initialize,
 * and initialize sets up one provider per binding. Each provider except the context's is wrapped
 * in DoubleCheck, which makes the object on the first get() and returns that same object
 * afterwards. Providers look up one another only inside their lambdas, so no object other than the
 * given context exists until a provision method is called. The scheduler methods return RxJava's
 * and RxAndroid's schedulers directly, without a provider.
 */
package com.pelvitro.iu.dagger;

import android.content.Context;
import android.content.res.Resources;

import com.appunite.rx.observables.NetworkObservableProvider;
import com.pelvitro.iu.alerts.AlertsDao;
import com.pelvitro.iu.announcements.AnnouncementsDao;
import com.pelvitro.iu.buses.BusDaoNew;
import com.pelvitro.iu.buses.ColorDao;
import com.pelvitro.iu.buses.ColorDao_Factory;
import com.pelvitro.iu.deeplink.DeeplinkDao;
import com.pelvitro.iu.details.RouteDetailsStateHolder;
import com.pelvitro.iu.details.StopsDao;
import com.pelvitro.iu.favorites.FavouritesDao;
import com.pelvitro.iu.favorites.FavouritesStateHolder;
import com.pelvitro.iu.favorites.FavouritesStateHolder_Factory;
import com.pelvitro.iu.feedback.FeedbackDao;
import com.pelvitro.iu.map.MapDao;
import com.pelvitro.iu.network.AndroidNetworkObservableProvider;
import com.pelvitro.iu.network.RetrofitCreator;
import com.pelvitro.iu.routes.RoutesDaoNew;
import com.pelvitro.iu.settings.SettingsDao;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.storage.UserPrefsHelper;
import com.pelvitro.iu.system.ExternalLinksDao;
import com.pelvitro.iu.system.LogoDao;
import com.pelvitro.iu.system.SystemDaoNew;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Application component: every binding is a singleton, created on first request, so a DAO made
 * after the API setting changed reads the new setting.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Context passed to the builder as it is; this is the one provider not built through
   * DoubleCheck.
   */
  private Provider<Context> contextProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<UserPrefsHelper> userPrefsHelperProvider;

  private Provider<RetrofitCreator> retrofitCreatorProvider;

  /**
   * Connectivity source, passed to the routes, stops and announcements DAOs.
   */
  private Provider<NetworkObservableProvider> networkObservableProvider;

  private Provider<SystemDaoNew> systemDaoNewProvider;

  /**
   * Not listed in AppComponent; here it is reached only through MapDao.
   */
  private Provider<SettingsDao> settingsDaoProvider;

  private Provider<ExternalLinksDao> externalLinksDaoProvider;

  private Provider<LogoDao> logoDaoProvider;

  private Provider<MapDao> mapDaoProvider;

  private Provider<ColorDao> colorDaoProvider;

  private Provider<RoutesDaoNew> routesDaoNewProvider;

  private Provider<StopsDao> stopsDaoProvider;

  private Provider<BusDaoNew> busDaoNewProvider;

  private Provider<AlertsDao> alertsDaoProvider;

  private Provider<AnnouncementsDao> announcementsDaoProvider;

  private Provider<FavouritesDao> favouritesDaoProvider;

  private Provider<FavouritesStateHolder> favouritesStateHolderProvider;

  private Provider<RouteDetailsStateHolder> routeDetailsStateHolderProvider;

  private Provider<FeedbackDao> feedbackDaoProvider;

  private Provider<DeeplinkDao> deeplinkDaoProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked the context.
   */
  private DaggerAppComponent(Context contextParam) {

    initialize(contextParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are built in dependency order, as in the screens' components.
   */
  private void initialize(final Context contextParam) {

    this.contextProvider = InstanceFactory.create(contextParam);

    // The lambdas read sibling provider fields only when get() runs, so every field has to be
    // assigned before the first provision call. Running initialize inside the constructor ensures
    // that.
    this.userPreferencesProvider = DoubleCheck.provider(() -> new UserPreferences(contextProvider.get()));

    this.userPrefsHelperProvider = DoubleCheck.provider(() -> new UserPrefsHelper(userPreferencesProvider.get()));

    // Turns a system abbreviation into an API service for most of the DAOs below. It reads
    // UserPreferences, so asking for it also creates the preferences object.
    this.retrofitCreatorProvider = DoubleCheck.provider(() -> new RetrofitCreator(userPreferencesProvider.get()));

    this.networkObservableProvider = DoubleCheck.provider(() -> new AndroidNetworkObservableProvider(contextProvider.get()));

    // Each DAO gets its schedulers through this component's own methods, the same ones dependent
    // components see.
    this.systemDaoNewProvider = DoubleCheck.provider(() -> new SystemDaoNew(retrofitCreatorProvider.get(), provideUiScheduler(), provideNetworkScheduler()));

    this.settingsDaoProvider = DoubleCheck.provider(() -> new SettingsDao(retrofitCreatorProvider.get(), provideUiScheduler(), provideNetworkScheduler()));

    this.externalLinksDaoProvider = DoubleCheck.provider(() -> new ExternalLinksDao(retrofitCreatorProvider.get(), provideUiScheduler(), provideNetworkScheduler()));

    this.logoDaoProvider = DoubleCheck.provider(() -> new LogoDao(retrofitCreatorProvider.get(), provideUiScheduler(), provideNetworkScheduler()));

    // MapDao is the only user of settingsDaoProvider.
    this.mapDaoProvider = DoubleCheck.provider(() -> new MapDao(userPreferencesProvider.get(), settingsDaoProvider.get()));

    // ColorDao comes from its own factory; no dependencies are passed to it here.
    this.colorDaoProvider = DoubleCheck.provider(ColorDao_Factory.create());

    // The first get() here also creates RetrofitCreator, UserPreferences, UserPrefsHelper,
    // ColorDao and the connectivity provider, if they don't exist yet.
    this.routesDaoNewProvider = DoubleCheck.provider(() -> new RoutesDaoNew(retrofitCreatorProvider.get(), provideUiScheduler(), provideNetworkScheduler(), userPreferencesProvider.get(), userPrefsHelperProvider.get(), colorDaoProvider.get(), networkObservableProvider.get()));

    this.stopsDaoProvider = DoubleCheck.provider(() -> new StopsDao(retrofitCreatorProvider.get(), provideUiScheduler(), userPreferencesProvider.get(), provideNetworkScheduler(), networkObservableProvider.get()));

    // Shares one ColorDao with RoutesDaoNew, and gets the same StopsDao that stopsDaoNew()
    // returns.
    this.busDaoNewProvider = DoubleCheck.provider(() -> new BusDaoNew(retrofitCreatorProvider.get(), userPreferencesProvider.get(), colorDaoProvider.get(), stopsDaoProvider.get(), provideUiScheduler(), provideNetworkScheduler()));

    // The alerts service is made inside the provider, so it takes the API setting of the moment
    // the alerts screen first asks for it.
    this.alertsDaoProvider = DoubleCheck.provider(() -> new AlertsDao(retrofitCreatorProvider.get().createAlertsService(), provideUiScheduler(), contextProvider.get(), userPreferencesProvider.get(), provideNetworkScheduler()));

    // Here the network scheduler comes before the UI scheduler, the reverse of most DAOs above.
    // Both have the type Scheduler, so a swapped pair would still compile.
    this.announcementsDaoProvider = DoubleCheck.provider(() -> new AnnouncementsDao(retrofitCreatorProvider.get(), provideNetworkScheduler(), provideUiScheduler(), networkObservableProvider.get(), userPreferencesProvider.get()));

    this.favouritesDaoProvider = DoubleCheck.provider(() -> new FavouritesDao(userPreferencesProvider.get()));

    this.favouritesStateHolderProvider = DoubleCheck.provider(FavouritesStateHolder_Factory.create());

    // No dependencies; once created, one instance is shared across the app.
    this.routeDetailsStateHolderProvider = DoubleCheck.provider(RouteDetailsStateHolder::new);

    this.feedbackDaoProvider = DoubleCheck.provider(() -> new FeedbackDao(retrofitCreatorProvider.get(), provideNetworkScheduler()));

    // Reuses the single SystemDaoNew that selectSystemDao() returns.
    this.deeplinkDaoProvider = DoubleCheck.provider(() -> new DeeplinkDao(systemDaoNewProvider.get()));

  }

  @Override
  public Resources resources() {
    // Read from the stored context on each call, not cached.
    return contextProvider.get().getResources();
  }

  @Override
  public Scheduler provideUiScheduler() {
    // Not held in a provider; each call goes straight to RxAndroid's main-thread scheduler.
    return AndroidSchedulers.mainThread();
  }

  @Override
  public Scheduler provideNetworkScheduler() {
    // RxJava's pool for blocking I/O, used here as the network scheduler.
    return Schedulers.io();
  }

  @Override
  public Scheduler provideComputationScheduler() {
    // RxJava's pool for CPU-bound work, sized to the available processors.
    return Schedulers.computation();
  }

  /**
   * This accessor and the ones below it call get() on a DoubleCheck provider, so repeated calls
   * return the same object.
   */
  @Override
  public UserPreferences userPreferences() {
    return userPreferencesProvider.get();
  }

  @Override
  public UserPrefsHelper userPrefsHelper() {
    return userPrefsHelperProvider.get();
  }

  @Override
  public SystemDaoNew selectSystemDao() {
    return systemDaoNewProvider.get();
  }

  @Override
  public ExternalLinksDao externalLinksDao() {
    return externalLinksDaoProvider.get();
  }

  @Override
  public LogoDao logoDao() {
    return logoDaoProvider.get();
  }

  @Override
  public MapDao mapDao() {
    return mapDaoProvider.get();
  }

  @Override
  public RoutesDaoNew routesDaoNew() {
    return routesDaoNewProvider.get();
  }

  @Override
  public StopsDao stopsDaoNew() {
    return stopsDaoProvider.get();
  }

  @Override
  public BusDaoNew busDaoNew() {
    return busDaoNewProvider.get();
  }

  @Override
  public AlertsDao alertsDao() {
    return alertsDaoProvider.get();
  }

  @Override
  public AnnouncementsDao announcementsDao() {
    return announcementsDaoProvider.get();
  }

  @Override
  public FavouritesDao favouritesDao() {
    return favouritesDaoProvider.get();
  }

  @Override
  public FavouritesStateHolder favouritesStateHolder() {
    return favouritesStateHolderProvider.get();
  }

  @Override
  public RouteDetailsStateHolder routeDetailsStateHolder() {
    return routeDetailsStateHolderProvider.get();
  }

  @Override
  public FeedbackDao feedbackDao() {
    return feedbackDaoProvider.get();
  }

  @Override
  public DeeplinkDao deeplinkDao() {
    return deeplinkDaoProvider.get();
  }

  /**
   * Collects the one required input. Each build() call creates a separate graph with its own
   * singletons.
   */
  public static final class Builder {
    private Context context;

    private Builder() {
    }

    public Builder context(Context context) {
      // A null context fails here, before build() is reached.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    public AppComponent build() {
      // Fails when context() was never called.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerAppComponent(context);
    }
  }
}
