/*
 * Provides the delete click observable from the activity component's module. On each get it takes
 * the activity from its provider and passes it, with the module, to the static method. That method
 * returns the activity's delete subject and rejects null.
 */
package com.pelvitro.iu.favorites;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlin.Unit;

import rx.Observable;

/**
 * Each get() asks the module again for the activity's delete toolbar item's clicks.
 */
public final class FavouritesStopsActivityNew_Component_Module_DeleteClickObservableFactory implements Factory<Observable<Unit>> {
  /**
   * The module whose deleteClickObservable method casts the activity and returns its subject.
   */
  private final FavouritesStopsActivityNew.Component.Module module;

  /**
   * Supplies the activity instance bound in the component builder.
   */
  private final Provider<AppCompatActivity> activityProvider;

  public FavouritesStopsActivityNew_Component_Module_DeleteClickObservableFactory(
      FavouritesStopsActivityNew.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Observable<Unit> get() {
    // The same activity always gives back the same subject, so repeated calls return the same
    // stream.
    return deleteClickObservable(module, activityProvider.get());
  }

  /**
   * Equivalent to the constructor, without any extra setup.
   */
  public static FavouritesStopsActivityNew_Component_Module_DeleteClickObservableFactory create(
      FavouritesStopsActivityNew.Component.Module module,
      Provider<AppCompatActivity> activityProvider) {
    return new FavouritesStopsActivityNew_Component_Module_DeleteClickObservableFactory(module, activityProvider);
  }

  public static Observable<Unit> deleteClickObservable(FavouritesStopsActivityNew.Component.Module instance,
      AppCompatActivity activity) {
    // Throws a NullPointerException with this message if the module returns null; otherwise it
    // returns the module's observable as is.
    return Preconditions.checkNotNull(instance.deleteClickObservable(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
