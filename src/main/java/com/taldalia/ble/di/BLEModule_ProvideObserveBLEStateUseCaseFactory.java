/*
 * Supplies ObserveBLEStateUseCase for Dagger. Each get pulls a BLERepository from the stored
 * provider and builds the use case through BLEModule.INSTANCE.provideObserveBLEStateUseCase. No
 * result is kept between calls.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.ObserveBLEStateUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideObserveBLEStateUseCaseFactory implements Factory<ObserveBLEStateUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideObserveBLEStateUseCaseFactory(
      Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ObserveBLEStateUseCase get() {
    return provideObserveBLEStateUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideObserveBLEStateUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideObserveBLEStateUseCaseFactory(repositoryProvider);
  }

  public static ObserveBLEStateUseCase provideObserveBLEStateUseCase(BLERepository repository) {
    // checkNotNullFromProvides throws on a null module result instead of letting get return null.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideObserveBLEStateUseCase(repository));
  }
}
