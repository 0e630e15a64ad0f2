/*
 * Supplies FavouritesStopsViewManager objects through Dagger's Factory interface: create() returns
 * one shared factory, while get() and newInstance() each build a fresh manager with no arguments.
 */
package com.pelvitro.iu.favorites;

import dagger.internal.Factory;

public final class FavouritesStopsViewManager_Factory implements Factory<FavouritesStopsViewManager> {
  private static final FavouritesStopsViewManager_Factory INSTANCE = new FavouritesStopsViewManager_Factory();

  @Override
  public FavouritesStopsViewManager get() {
    return new FavouritesStopsViewManager();
  }

  public static FavouritesStopsViewManager_Factory create() {
    return INSTANCE;
  }

  public static FavouritesStopsViewManager newInstance() {
    return new FavouritesStopsViewManager();
  }
}
