/*
 * Dagger factory for EmptyViewManager: create returns one shared factory, and get and newInstance
 * each build a new manager.
 */
package com.pelvitro.iu.map;

import dagger.internal.Factory;

public final class EmptyViewManager_Factory implements Factory<EmptyViewManager> {
  private static final EmptyViewManager_Factory INSTANCE = new EmptyViewManager_Factory();

  @Override
  public EmptyViewManager get() {
    return new EmptyViewManager();
  }

  public static EmptyViewManager_Factory create() {
    return INSTANCE;
  }

  public static EmptyViewManager newInstance() {
    return new EmptyViewManager();
  }
}
