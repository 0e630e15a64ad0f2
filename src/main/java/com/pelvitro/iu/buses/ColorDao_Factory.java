/*
 * Supplies ColorDao for injection through one shared stateless factory; create always returns that
 * factory, while get and newInstance build a new ColorDao on every call.
 */
package com.pelvitro.iu.buses;

import dagger.internal.Factory;

public final class ColorDao_Factory implements Factory<ColorDao> {
  private static final ColorDao_Factory INSTANCE = new ColorDao_Factory();

  @Override
  public ColorDao get() {
    return newInstance();
  }

  public static ColorDao_Factory create() {
    return INSTANCE;
  }

  public static ColorDao newInstance() {
    return new ColorDao();
  }
}
