package com.pelvitro.iu.helpers;

import dagger.internal.Factory;

/**
 * Stateless factory, so one shared instance serves all callers; each get() still returns a new
 * RouteHelper.
 */
public final class RouteHelper_Factory implements Factory<RouteHelper> {
  private static final RouteHelper_Factory INSTANCE = new RouteHelper_Factory();

  @Override
  public RouteHelper get() {
    return new RouteHelper();
  }

  public static RouteHelper_Factory create() {
    return INSTANCE;
  }

  public static RouteHelper newInstance() {
    return new RouteHelper();
  }
}
