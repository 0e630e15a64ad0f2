/*
 * Dagger factory for BusInfoViewManager: create returns one shared factory, and get and
 * newInstance each build a new manager with the no-argument constructor.
 */
package com.pelvitro.iu.map;

import dagger.internal.Factory;

public final class BusInfoViewManager_Factory implements Factory<BusInfoViewManager> {
  private static final BusInfoViewManager_Factory INSTANCE = new BusInfoViewManager_Factory();

  @Override
  public BusInfoViewManager get() {
    return new BusInfoViewManager();
  }

  public static BusInfoViewManager_Factory create() {
    return INSTANCE;
  }

  public static BusInfoViewManager newInstance() {
    return new BusInfoViewManager();
  }
}
