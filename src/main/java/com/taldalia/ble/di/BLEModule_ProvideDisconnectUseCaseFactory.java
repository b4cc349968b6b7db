/*
 * Supplies DisconnectUseCase for Dagger. Every get resolves the BLERepository provider afresh and
 * passes it to BLEModule.INSTANCE.provideDisconnectUseCase, keeping no instance between calls.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.DisconnectUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideDisconnectUseCaseFactory implements Factory<DisconnectUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideDisconnectUseCaseFactory(Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DisconnectUseCase get() {
    return provideDisconnectUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideDisconnectUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideDisconnectUseCaseFactory(repositoryProvider);
  }

  public static DisconnectUseCase provideDisconnectUseCase(BLERepository repository) {
    // checkNotNullFromProvides rejects a null result with an exception, so callers never see a
    // null use case.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideDisconnectUseCase(repository));
  }
}
