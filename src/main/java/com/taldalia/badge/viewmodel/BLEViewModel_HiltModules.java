/*
 * Registers BLEViewModel with Hilt's ViewModel support. BindsModule puts the instance into the
 * ViewModel map under BLEViewModel's lazy class key. KeyModule adds that same key to the key set
 * with the value true, so the two entries only line up while both use BLEViewModel.class.
 */
package com.taldalia.badge.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BLEViewModel_HiltModules {
  private BLEViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BLEViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BLEViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BLEViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
