/*
 * Supplies BLEViewModel's true key-set marker as a Dagger Factory. create always returns one
 * shared instance from a lazily loaded holder class, and get and provide both delegate to
 * KeyModule.provide.
 */
package com.taldalia.badge.viewmodel;

import dagger.internal.Factory;

public final class BLEViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BLEViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BLEViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final BLEViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BLEViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
