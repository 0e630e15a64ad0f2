/*
 * Factory for DrawerDeepLinkViewManager: create always returns the one shared factory, while get
 * and newInstance build a new manager on every call, with no caching.
 */
package com.pelvitro.iu.drawer;

import dagger.internal.Factory;

public final class DrawerDeepLinkViewManager_Factory implements Factory<DrawerDeepLinkViewManager> {
  private static final DrawerDeepLinkViewManager_Factory INSTANCE = new DrawerDeepLinkViewManager_Factory();

  @Override
  public DrawerDeepLinkViewManager get() {
    return newInstance();
  }

  public static DrawerDeepLinkViewManager_Factory create() {
    return INSTANCE;
  }

  public static DrawerDeepLinkViewManager newInstance() {
    return new DrawerDeepLinkViewManager();
  }
}
