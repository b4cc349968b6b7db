/*
 * Supplies ReadUserIdUseCase for Dagger. get resolves the BLERepository provider once per call and
 * passes the repository to BLEModule.INSTANCE.provideReadUserIdUseCase. The factory holds no use
 * case of its own.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.ReadUserIdUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideReadUserIdUseCaseFactory implements Factory<ReadUserIdUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideReadUserIdUseCaseFactory(Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ReadUserIdUseCase get() {
    return provideReadUserIdUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideReadUserIdUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideReadUserIdUseCaseFactory(repositoryProvider);
  }

  public static ReadUserIdUseCase provideReadUserIdUseCase(BLERepository repository) {
    // The module's result is null-checked here; a null raises an exception rather than reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideReadUserIdUseCase(repository));
  }
}
