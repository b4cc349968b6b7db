/*
 * Supplies WriteUserIdUseCase objects to Dagger: get() resolves a BLERepository through the held
 * provider and feeds it to the static provideWriteUserIdUseCase, which calls the BLEModule
 * singleton and checks its result.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.usecase.WriteUserIdUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideWriteUserIdUseCaseFactory implements Factory<WriteUserIdUseCase> {
  private final Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider;

  public BLEModule_ProvideWriteUserIdUseCaseFactory(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WriteUserIdUseCase get() {
    // The repository is fetched afresh on every get(); this factory holds no use case between
    // calls.
    return provideWriteUserIdUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideWriteUserIdUseCaseFactory create(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    return new BLEModule_ProvideWriteUserIdUseCaseFactory(repositoryProvider);
  }

  public static WriteUserIdUseCase provideWriteUserIdUseCase(
      com.taldalia.ble.domain.repository.BLERepository repository) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so
    // injected fields never see null.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideWriteUserIdUseCase(repository));
  }
}
