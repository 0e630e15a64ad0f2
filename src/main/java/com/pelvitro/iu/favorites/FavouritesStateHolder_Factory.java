/*
 * Factory for FavouritesStateHolder: create always returns the one shared factory, while get and
 * newInstance build a new holder on every call, with no caching.
 */
package com.pelvitro.iu.favorites;

import dagger.internal.Factory;

public final class FavouritesStateHolder_Factory implements Factory<FavouritesStateHolder> {
  private static final FavouritesStateHolder_Factory INSTANCE = new FavouritesStateHolder_Factory();

  @Override
  public FavouritesStateHolder get() {
    return newInstance();
  }

  public static FavouritesStateHolder_Factory create() {
    return INSTANCE;
  }

  public static FavouritesStateHolder newInstance() {
    return new FavouritesStateHolder();
  }
}
