/*
 * Builds BLEViewModel instances for Dagger from eleven providers: the Application and ten BLE use
 * cases. The constructor and create only store the providers, so nothing is resolved until get
 * runs. Then get calls each provider once, in parameter order, and hands the results to
 * newInstance, which calls the BLEViewModel constructor. Every get therefore yields a new view
 * model and queries every provider again. Whether the use cases are shared between view models
 * depends on the providers passed in, since this class keeps no instance.
 */
package com.taldalia.badge.viewmodel;

import android.app.Application;

import com.taldalia.ble.domain.usecase.ClearErrorUseCase;
import com.taldalia.ble.domain.usecase.DisconnectUseCase;
import com.taldalia.ble.domain.usecase.GetConnectionInfoUseCase;
import com.taldalia.ble.domain.usecase.GetProductConfigUseCase;
import com.taldalia.ble.domain.usecase.ObserveBLEStateUseCase;
import com.taldalia.ble.domain.usecase.ReadUserIdUseCase;
import com.taldalia.ble.domain.usecase.ScanAndConnectDeviceUseCase;
import com.taldalia.ble.domain.usecase.SendDataUseCase;
import com.taldalia.ble.domain.usecase.StopScanUseCase;
import com.taldalia.ble.domain.usecase.WriteUserIdUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BLEViewModel_Factory implements Factory<BLEViewModel> {
  /**
   * Kept as a Provider, not an instance, so the Application is fetched on each get call rather
   * than when the factory is built.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Each use-case provider has a distinct type, so if the argument order in the constructor, get
   * or newInstance stops matching, compilation fails instead of swapping dependencies.
   */
  private final Provider<ScanAndConnectDeviceUseCase> scanAndConnectUseCaseProvider;

  private final Provider<SendDataUseCase> sendDataUseCaseProvider;

  private final Provider<DisconnectUseCase> disconnectUseCaseProvider;

  private final Provider<StopScanUseCase> stopScanUseCaseProvider;

  private final Provider<ClearErrorUseCase> clearErrorUseCaseProvider;

  private final Provider<GetConnectionInfoUseCase> getConnectionInfoUseCaseProvider;

  private final Provider<ReadUserIdUseCase> readUserIdUseCaseProvider;

  private final Provider<WriteUserIdUseCase> writeUserIdUseCaseProvider;

  private final Provider<GetProductConfigUseCase> getProductConfigUseCaseProvider;

  private final Provider<ObserveBLEStateUseCase> observeBLEStateUseCaseProvider;

  /**
   * Providers are stored as given and are not null-checked here; a null one only fails, with a
   * NullPointerException, when get calls it.
   */
  public BLEViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ScanAndConnectDeviceUseCase> scanAndConnectUseCaseProvider,
      Provider<SendDataUseCase> sendDataUseCaseProvider,
      Provider<DisconnectUseCase> disconnectUseCaseProvider,
      Provider<StopScanUseCase> stopScanUseCaseProvider,
      Provider<ClearErrorUseCase> clearErrorUseCaseProvider,
      Provider<GetConnectionInfoUseCase> getConnectionInfoUseCaseProvider,
      Provider<ReadUserIdUseCase> readUserIdUseCaseProvider,
      Provider<WriteUserIdUseCase> writeUserIdUseCaseProvider,
      Provider<GetProductConfigUseCase> getProductConfigUseCaseProvider,
      Provider<ObserveBLEStateUseCase> observeBLEStateUseCaseProvider) {
    this.applicationProvider = applicationProvider;
    this.scanAndConnectUseCaseProvider = scanAndConnectUseCaseProvider;
    this.sendDataUseCaseProvider = sendDataUseCaseProvider;
    this.disconnectUseCaseProvider = disconnectUseCaseProvider;
    this.stopScanUseCaseProvider = stopScanUseCaseProvider;
    this.clearErrorUseCaseProvider = clearErrorUseCaseProvider;
    this.getConnectionInfoUseCaseProvider = getConnectionInfoUseCaseProvider;
    this.readUserIdUseCaseProvider = readUserIdUseCaseProvider;
    this.writeUserIdUseCaseProvider = writeUserIdUseCaseProvider;
    this.getProductConfigUseCaseProvider = getProductConfigUseCaseProvider;
    this.observeBLEStateUseCaseProvider = observeBLEStateUseCaseProvider;
  }

  @Override
  public BLEViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried from Application
    // through observe-state; if one throws, the later providers are never called and no view model
    // is built.
    return newInstance(applicationProvider.get(), scanAndConnectUseCaseProvider.get(), sendDataUseCaseProvider.get(), disconnectUseCaseProvider.get(), stopScanUseCaseProvider.get(), clearErrorUseCaseProvider.get(), getConnectionInfoUseCaseProvider.get(), readUserIdUseCaseProvider.get(), writeUserIdUseCaseProvider.get(), getProductConfigUseCaseProvider.get(), observeBLEStateUseCaseProvider.get());
  }

  /**
   * Returns a new factory on every call rather than a shared instance, unlike the no-argument
   * factories that keep a single holder instance.
   */
  public static BLEViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ScanAndConnectDeviceUseCase> scanAndConnectUseCaseProvider,
      Provider<SendDataUseCase> sendDataUseCaseProvider,
      Provider<DisconnectUseCase> disconnectUseCaseProvider,
      Provider<StopScanUseCase> stopScanUseCaseProvider,
      Provider<ClearErrorUseCase> clearErrorUseCaseProvider,
      Provider<GetConnectionInfoUseCase> getConnectionInfoUseCaseProvider,
      Provider<ReadUserIdUseCase> readUserIdUseCaseProvider,
      Provider<WriteUserIdUseCase> writeUserIdUseCaseProvider,
      Provider<GetProductConfigUseCase> getProductConfigUseCaseProvider,
      Provider<ObserveBLEStateUseCase> observeBLEStateUseCaseProvider) {
    return new BLEViewModel_Factory(applicationProvider, scanAndConnectUseCaseProvider, sendDataUseCaseProvider, disconnectUseCaseProvider, stopScanUseCaseProvider, clearErrorUseCaseProvider, getConnectionInfoUseCaseProvider, readUserIdUseCaseProvider, writeUserIdUseCaseProvider, getProductConfigUseCaseProvider, observeBLEStateUseCaseProvider);
  }

  /**
   * Builds the view model from already resolved dependencies without touching any provider, using
   * the same argument order as get.
   */
  public static BLEViewModel newInstance(Application application,
      ScanAndConnectDeviceUseCase scanAndConnectUseCase, SendDataUseCase sendDataUseCase,
      DisconnectUseCase disconnectUseCase, StopScanUseCase stopScanUseCase,
      ClearErrorUseCase clearErrorUseCase, GetConnectionInfoUseCase getConnectionInfoUseCase,
      ReadUserIdUseCase readUserIdUseCase, WriteUserIdUseCase writeUserIdUseCase,
      GetProductConfigUseCase getProductConfigUseCase,
      ObserveBLEStateUseCase observeBLEStateUseCase) {
    return new BLEViewModel(application, scanAndConnectUseCase, sendDataUseCase, disconnectUseCase, stopScanUseCase, clearErrorUseCase, getConnectionInfoUseCase, readUserIdUseCase, writeUserIdUseCase, getProductConfigUseCase, observeBLEStateUseCase);
  }
}
