/*
 * Supplies GetConnectionInfoUseCase for Dagger. get asks the stored BLERepository provider for a
 * repository and hands it to BLEModule.INSTANCE.provideGetConnectionInfoUseCase. Nothing is
 * cached, so each get repeats both steps.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.repository.BLERepository;
import com.taldalia.ble.domain.usecase.GetConnectionInfoUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideGetConnectionInfoUseCaseFactory implements Factory<GetConnectionInfoUseCase> {
  private final Provider<BLERepository> repositoryProvider;

  public BLEModule_ProvideGetConnectionInfoUseCaseFactory(
      Provider<BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetConnectionInfoUseCase get() {
    return provideGetConnectionInfoUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideGetConnectionInfoUseCaseFactory create(
      Provider<BLERepository> repositoryProvider) {
    return new BLEModule_ProvideGetConnectionInfoUseCaseFactory(repositoryProvider);
  }

  public static GetConnectionInfoUseCase provideGetConnectionInfoUseCase(
      BLERepository repository) {
    // If the module returns null, this throws rather than passing null on to the view model or
    // other dependents.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideGetConnectionInfoUseCase(repository));
  }
}
