/*
 * Supplies ScanAndConnectDeviceUseCase for Dagger. Each get fetches a BLERepository from the
 * stored provider and passes it to BLEModule.INSTANCE.provideScanAndConnectDeviceUseCase. Since
 * nothing is cached, whether callers share one repository depends only on that provider.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.ScanAndConnectDeviceUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideScanAndConnectDeviceUseCaseFactory implements Factory<ScanAndConnectDeviceUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideScanAndConnectDeviceUseCaseFactory(
      Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ScanAndConnectDeviceUseCase get() {
    return provideScanAndConnectDeviceUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideScanAndConnectDeviceUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideScanAndConnectDeviceUseCaseFactory(repositoryProvider);
  }

  public static ScanAndConnectDeviceUseCase provideScanAndConnectDeviceUseCase(
      BLERepository repository) {
    // checkNotNullFromProvides throws if the module returns null, so get never yields a null use
    // case.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideScanAndConnectDeviceUseCase(repository));
  }
}
