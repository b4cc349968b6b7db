/*
 * Builds BadgeBLEProductContract objects, which take no dependencies; every get or newInstance
 * call constructs a new contract, while create always hands back the single shared factory kept in
 * InstanceHolder.
 */
package com.taldalia.badge.ble;

import dagger.internal.Factory;

public final class BadgeBLEProductContract_Factory implements Factory<BadgeBLEProductContract> {
  @Override
  public BadgeBLEProductContract get() {
    return newInstance();
  }

  public static BadgeBLEProductContract_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BadgeBLEProductContract newInstance() {
    return new BadgeBLEProductContract();
  }

  private static final class InstanceHolder {
    private static final BadgeBLEProductContract_Factory INSTANCE = new BadgeBLEProductContract_Factory();
  }
}
