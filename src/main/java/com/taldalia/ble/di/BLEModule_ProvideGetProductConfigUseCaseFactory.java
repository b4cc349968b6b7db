/*
 * Supplies GetProductConfigUseCase for Dagger. On each get it resolves the BLERepository provider
 * and passes the repository to BLEModule.INSTANCE.provideGetProductConfigUseCase. The factory
 * itself stores only that provider.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.GetProductConfigUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideGetProductConfigUseCaseFactory implements Factory<GetProductConfigUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideGetProductConfigUseCaseFactory(
      Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetProductConfigUseCase get() {
    return provideGetProductConfigUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideGetProductConfigUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideGetProductConfigUseCaseFactory(repositoryProvider);
  }

  public static GetProductConfigUseCase provideGetProductConfigUseCase(BLERepository repository) {
    // A null from the module call becomes an exception here, so get either returns a use case or
    // throws.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideGetProductConfigUseCase(repository));
  }
}
