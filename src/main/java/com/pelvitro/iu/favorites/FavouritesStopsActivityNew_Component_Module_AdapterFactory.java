/*
 * Provides the favourites list adapter from the activity component's module. On each get it takes
 * a view manager from its provider and passes it, with the module, to the static adapter method.
 * That method calls the module and rejects a null result.
 */
package com.pelvitro.iu.favorites;

import com.appunite.rx.android.adapter.UniversalAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() builds a new adapter over a new view manager; the component's DoubleCheck keeps the
 * first one.
 */
public final class FavouritesStopsActivityNew_Component_Module_AdapterFactory implements Factory<UniversalAdapter> {
  /**
   * The module instance whose adapter method builds the UniversalAdapter.
   */
  private final FavouritesStopsActivityNew.Component.Module module;

  /**
   * Asked for a view manager on every get, rather than once when the factory is built.
   */
  private final Provider<FavouritesStopsViewManager> viewManagerProvider;

  public FavouritesStopsActivityNew_Component_Module_AdapterFactory(
      FavouritesStopsActivityNew.Component.Module module,
      Provider<FavouritesStopsViewManager> viewManagerProvider) {
    this.module = module;
    this.viewManagerProvider = viewManagerProvider;
  }

  @Override
  public UniversalAdapter get() {
    // Each call builds a new UniversalAdapter; this factory keeps nothing between calls.
    return adapter(module, viewManagerProvider.get());
  }

  /**
   * Equivalent to the constructor and keeps no state of its own.
   */
  public static FavouritesStopsActivityNew_Component_Module_AdapterFactory create(
      FavouritesStopsActivityNew.Component.Module module,
      Provider<FavouritesStopsViewManager> viewManagerProvider) {
    return new FavouritesStopsActivityNew_Component_Module_AdapterFactory(module, viewManagerProvider);
  }

  public static UniversalAdapter adapter(FavouritesStopsActivityNew.Component.Module instance,
      FavouritesStopsViewManager viewManager) {
    // checkNotNull throws a NullPointerException with this message if the module returned null, so
    // callers never receive a null adapter.
    return Preconditions.checkNotNull(instance.adapter(viewManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
