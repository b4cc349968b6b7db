/*
 * Supplies BLERepository instances for Dagger from four inputs: a Context, a Scanner, a
 * BLEFileTransferProtocolFactory and a BLEProductContractProvider. These are passed to
 * BLEModule.INSTANCE.provideBLERepository. Providers are stored at construction and read only in
 * get, so each get call asks every provider again. This class caches no repository between calls.
 */
package com.taldalia.ble.di;

import android.content.Context;

import com.taldalia.ble.domain.contract.BLEProductContractProvider;
import com.taldalia.ble.domain.factory.BLEFileTransferProtocolFactory;
import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.scanner.Scanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideBLERepositoryFactory implements Factory<BLERepository> {
  /**
   * Held as a Provider, so the Context is resolved on each get, not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Scanner> scannerProvider;

  private final Provider<BLEFileTransferProtocolFactory> protocolFactoryProvider;

  private final Provider<BLEProductContractProvider> contractProvider;

  public BLEModule_ProvideBLERepositoryFactory(Provider<Context> contextProvider,
      Provider<Scanner> scannerProvider,
      Provider<BLEFileTransferProtocolFactory> protocolFactoryProvider,
      Provider<BLEProductContractProvider> contractProvider) {
    this.contextProvider = contextProvider;
    this.scannerProvider = scannerProvider;
    this.protocolFactoryProvider = protocolFactoryProvider;
    this.contractProvider = contractProvider;
  }

  @Override
  public BLERepository get() {
    // Providers are read in parameter order, context first; if one throws, the rest are skipped
    // and no repository is built.
    return provideBLERepository(contextProvider.get(), scannerProvider.get(), protocolFactoryProvider.get(), contractProvider.get());
  }

  public static BLEModule_ProvideBLERepositoryFactory create(Provider<Context> contextProvider,
      Provider<Scanner> scannerProvider,
      Provider<BLEFileTransferProtocolFactory> protocolFactoryProvider,
      Provider<BLEProductContractProvider> contractProvider) {
    return new BLEModule_ProvideBLERepositoryFactory(contextProvider, scannerProvider, protocolFactoryProvider, contractProvider);
  }

  public static BLERepository provideBLERepository(Context context, Scanner scanner,
      BLEFileTransferProtocolFactory protocolFactory, BLEProductContractProvider contractProvider) {
    // checkNotNullFromProvides throws when the module returns null, so get never hands a null
    // repository to dependents.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideBLERepository(context, scanner, protocolFactory, contractProvider));
  }
}
