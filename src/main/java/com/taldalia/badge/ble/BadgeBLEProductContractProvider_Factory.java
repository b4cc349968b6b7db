/*
 * Supplies BadgeBLEProductContractProvider objects for dependency injection: get() asks the held
 * Provider for a BadgeBLEProductContract and passes it to newInstance, which wraps it in a new
 * provider object, while create builds the factory around a given contract Provider.
 */
package com.taldalia.badge.ble;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BadgeBLEProductContractProvider_Factory implements Factory<BadgeBLEProductContractProvider> {
  private final Provider<BadgeBLEProductContract> contractProvider;

  public BadgeBLEProductContractProvider_Factory(
      Provider<BadgeBLEProductContract> contractProvider) {
    this.contractProvider = contractProvider;
  }

  @Override
  public BadgeBLEProductContractProvider get() {
    // The contract is requested again on each call, so every returned object holds whatever the
    // Provider yields at that moment.
    return newInstance(contractProvider.get());
  }

  public static BadgeBLEProductContractProvider_Factory create(
      Provider<BadgeBLEProductContract> contractProvider) {
    return new BadgeBLEProductContractProvider_Factory(contractProvider);
  }

  public static BadgeBLEProductContractProvider newInstance(BadgeBLEProductContract contract) {
    return new BadgeBLEProductContractProvider(contract);
  }
}
