/*
 * Supplies the Scanner for Dagger. Each get resolves the Context provider and passes the Context
 * to BLEModule.INSTANCE.provideScanner; this class keeps no scanner between calls.
 */
package com.taldalia.ble.di;

import android.content.Context;

import com.taldalia.ble.domain.scanner.Scanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideScannerFactory implements Factory<Scanner> {
  private final Provider<Context> contextProvider;

  public BLEModule_ProvideScannerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Scanner get() {
    return provideScanner(contextProvider.get());
  }

  public static BLEModule_ProvideScannerFactory create(Provider<Context> contextProvider) {
    return new BLEModule_ProvideScannerFactory(contextProvider);
  }

  public static Scanner provideScanner(Context context) {
    // A null Scanner from the module becomes an exception here instead of being returned.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideScanner(context));
  }
}
