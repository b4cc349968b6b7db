/*
 * Supplies SendDataUseCase objects to Dagger: get() takes a BLERepository from the held provider
 * and hands it to the static provideSendDataUseCase, which delegates to the BLEModule singleton
 * and checks the result.
 */
package com.taldalia.ble.di;

import com.taldalia.ble.domain.usecase.SendDataUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLEModule_ProvideSendDataUseCaseFactory implements Factory<SendDataUseCase> {
  private final Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider;

  public BLEModule_ProvideSendDataUseCaseFactory(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SendDataUseCase get() {
    // The provider is asked again on each call, so this factory keeps no instance of its own.
    return provideSendDataUseCase(repositoryProvider.get());
  }

  public static BLEModule_ProvideSendDataUseCaseFactory create(
      Provider<com.taldalia.ble.domain.repository.BLERepository> repositoryProvider) {
    return new BLEModule_ProvideSendDataUseCaseFactory(repositoryProvider);
  }

  public static SendDataUseCase provideSendDataUseCase(
      com.taldalia.ble.domain.repository.BLERepository repository) {
    // Throws NullPointerException if the module method returns null, so callers never get a null
    // use case.
    return Preconditions.checkNotNullFromProvides(BLEModule.INSTANCE.provideSendDataUseCase(repository));
  }
}
