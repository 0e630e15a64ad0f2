/*
 * Builds the dependency graph for the deeplink screen and hands out its presenter. A caller sets
 * an AppComponent and an activity on the builder, then build wires the providers. The activity is
 * wrapped as a fixed instance, the deeplink Uri comes from the module using that activity, and the
 * system DAO, deeplink DAO and user preferences are fetched from the AppComponent on demand. The
 * presenter provider is memoized, so getPresenter returns the same presenter for the life of one
 * component.
 */
package com.pelvitro.iu.deeplink;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvitro.iu.dagger.AppComponent;
import com.pelvitro.iu.storage.UserPreferences;
import com.pelvitro.iu.system.SystemDaoNew;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDeeplinkActivity_Component implements DeeplinkActivity.Component {
  private Provider<DeeplinkDao> deeplinkDaoProvider;

  private Provider<AppCompatActivity> activityProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<SystemDaoNew> selectSystemDaoProvider;

  private Provider<DeeplinkPresenter> deeplinkPresenterProvider;

  private DaggerDeeplinkActivity_Component(
      DeeplinkActivity.Component.Module deeplinkActivityModule,
      AppComponent appComponent,
      AppCompatActivity appCompatActivityParam) {
    initialize(deeplinkActivityModule, appComponent, appCompatActivityParam);
  }

  public static DeeplinkActivity.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final DeeplinkActivity.Component.Module deeplinkActivityModule,
      final AppComponent appComponent,
      final AppCompatActivity appCompatActivityParam) {
    // The activity given to the builder becomes a provider that always returns that same object.
    this.activityProvider = InstanceFactory.create(appCompatActivityParam);
    // DoubleCheck caches the first presenter built, so later getPresenter calls reuse it; the
    // inline assignments also store each dependency provider in its field.
    this.deeplinkPresenterProvider =
        DoubleCheck.provider(
            DeeplinkPresenter_Factory.create(
                DeeplinkActivity_Component_Module_DeeplinkUriFactory.create(
                    deeplinkActivityModule, activityProvider),
                selectSystemDaoProvider = new SelectSystemDaoProvider(appComponent),
                deeplinkDaoProvider = new DeeplinkDaoProvider(appComponent),
                userPreferencesProvider = new UserPreferencesProvider(appComponent)));
  }

  @Override
  public DeeplinkPresenter getPresenter() {
    return deeplinkPresenterProvider.get();
  }

  /**
   * Both setters reject null at once, and build throws if either was never called, so a component
   * always has an AppComponent and an activity.
   */
  private static final class Builder implements DeeplinkActivity.Component.Builder {
    private AppCompatActivity activity;

    private AppComponent mainComponent;

    @Override
    public Builder mainComponent(AppComponent appComponent) {
      this.mainComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public Builder activity(AppCompatActivity appCompatActivity) {
      this.activity = Preconditions.checkNotNull(appCompatActivity);
      return this;
    }

    @Override
    public DeeplinkActivity.Component build() {
      Preconditions.checkBuilderRequirement(mainComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(activity, AppCompatActivity.class);
      // Each component gets its own new module instance.
      return new DaggerDeeplinkActivity_Component(
          new DeeplinkActivity.Component.Module(), mainComponent, activity);
    }
  }

  /**
   * This and the two providers below ask the AppComponent again on every get instead of caching,
   * and throw a NullPointerException with the given message if it returns null.
   */
  private static class DeeplinkDaoProvider implements Provider<DeeplinkDao> {
    private final AppComponent appComponent;

    DeeplinkDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DeeplinkDao get() {
      return Preconditions.checkNotNull(
          appComponent.deeplinkDao(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SelectSystemDaoProvider implements Provider<SystemDaoNew> {
    private final AppComponent appComponent;

    SelectSystemDaoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SystemDaoNew get() {
      return Preconditions.checkNotNull(
          appComponent.selectSystemDao(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UserPreferencesProvider implements Provider<UserPreferences> {
    private final AppComponent appComponent;

    UserPreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UserPreferences get() {
      return Preconditions.checkNotNull(
          appComponent.userPreferences(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
