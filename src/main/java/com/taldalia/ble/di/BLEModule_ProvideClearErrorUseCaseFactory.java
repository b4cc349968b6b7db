/*
 * Supplies ClearErrorUseCase for Dagger. Each get reads the BLERepository provider once and passes
 * the result to BLEModule.INSTANCE.provideClearErrorUseCase. No use case is cached, so repeated
 * gets call the module again.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.ClearErrorUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideClearErrorUseCaseFactory implements Factory<ClearErrorUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideClearErrorUseCaseFactory(Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ClearErrorUseCase get() {
    return provideClearErrorUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideClearErrorUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideClearErrorUseCaseFactory(repositoryProvider);
  }

  public static ClearErrorUseCase provideClearErrorUseCase(BLERepository repository) {
    // A null from the module method is turned into an exception here instead of being returned
    // from get.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideClearErrorUseCase(repository));
  }
}
