/*
 * Supplies the BLEFileTransferProtocolFactory from BLEModule.INSTANCE as a Dagger Factory with no
 * inputs, so one shared instance of this class serves every caller.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.factory.BLEFileTransferProtocolFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BLEModule_ProvideBLEFileTransferProtocolFactoryFactory implements Factory<BLEFileTransferProtocolFactory> {
  @Override
  public BLEFileTransferProtocolFactory get() {
    return provideBLEFileTransferProtocolFactory();
  }

  public static BLEModule_ProvideBLEFileTransferProtocolFactoryFactory create() {
    // The holder class is initialised on the first create call, so the singleton is built lazily,
    // and JVM class initialisation makes that thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static BLEFileTransferProtocolFactory provideBLEFileTransferProtocolFactory() {
    // A null from the module method becomes an exception here instead of reaching dependents.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideBLEFileTransferProtocolFactory());
  }

  private static final class InstanceHolder {
    private static final BLEModule_ProvideBLEFileTransferProtocolFactoryFactory INSTANCE = new BLEModule_ProvideBLEFileTransferProtocolFactoryFactory();
  }
}
