/*
 * Supplies StopScanUseCase objects to Dagger: get() pulls a BLERepository from the stored provider
 * and passes it to the static provideStopScanUseCase, which calls BLEModule.INSTANCE and checks
 * the result.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.usecase.StopScanUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideStopScanUseCaseFactory implements Factory<StopScanUseCase> {
  private final Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider;

  public BLEModule_ProvideStopScanUseCaseFactory(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StopScanUseCase get() {
    // Nothing is cached here, so each call resolves the repository and calls the module again.
    return provideStopScanUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideStopScanUseCaseFactory create(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    return new BLEModule_ProvideStopScanUseCaseFactory(repositoryProvider);
  }

  public static StopScanUseCase provideStopScanUseCase(
      com.taldalia.ble.domain.repository.BLERepository repository) {
    // A null from the module method becomes a NullPointerException here rather than reaching an
    // injection site.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideStopScanUseCase(repository));
  }
}
