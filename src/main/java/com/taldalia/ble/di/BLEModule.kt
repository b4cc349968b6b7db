/*
 * Dagger module installed in the singleton component that wires the BLE layer.
 * provideBLERepository builds one BLERepositoryImpl from the application context, an
 * AndroidBLEScanner, a DefaultBLEFileTransferProtocolFactory and the BLEProductContractProvider it
 * is given. Each use-case provider wraps that shared repository, so every use case acts on the
 * same connection and state flows. The scanner and the protocol factory are unscoped and are made
 * anew on each request, but the repository receives them only once.
 */
package com.taldalia.ble.di

import android.content.Context
import com.taldalia.ble.domain.contract.BLEProductContractProvider
import com.taldalia.ble.domain.factory.BLEFileTransferProtocolFactory
import com.taldalia.ble.domain.repository.BLERepository
import com.taldalia.ble.domain.scanner.Scanner
import com.taldalia.ble.domain.usecase.ClearErrorUseCase
import com.taldalia.ble.domain.usecase.DisconnectUseCase
import com.taldalia.ble.domain.usecase.GetConnectionInfoUseCase
import com.taldalia.ble.domain.usecase.GetProductConfigUseCase
import com.taldalia.ble.domain.usecase.ObserveBLEStateUseCase
import com.taldalia.ble.domain.usecase.ReadUserIdUseCase
import com.taldalia.ble.domain.usecase.ScanAndConnectDeviceUseCase
import com.taldalia.ble.domain.usecase.SendDataUseCase
import com.taldalia.ble.domain.usecase.StopScanUseCase
import com.taldalia.ble.domain.usecase.WriteUserIdUseCase
import com.taldalia.ble.infrastructure.factory.DefaultBLEFileTransferProtocolFactory
import com.taldalia.ble.infrastructure.repository.BLERepositoryImpl
import com.taldalia.ble.infrastructure.scanner.AndroidBLEScanner
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * BLE 库的依赖提供：一个应用级的仓库，用例都建在它上面。
 */
@Module
@InstallIn(SingletonComponent::class)
object BLEModule {

    /**
     * Unscoped: each request for Scanner gets a new AndroidBLEScanner; the repository keeps the
     * one it was built with.
     */
    @Provides
    fun provideScanner(@ApplicationContext context: Context): Scanner = AndroidBLEScanner(context)

    /**
     * Also unscoped; the singleton repository is the only consumer shown, so in practice a single
     * factory is created for it.
     */
    @Provides
    fun provideBLEFileTransferProtocolFactory(): BLEFileTransferProtocolFactory =
        DefaultBLEFileTransferProtocolFactory()

    @Provides
    @Singleton
    fun provideBLERepository(
        @ApplicationContext context: Context,
        scanner: Scanner,
        protocolFactory: BLEFileTransferProtocolFactory,
        contractProvider: BLEProductContractProvider
    ): BLERepository = BLERepositoryImpl(context, scanner, protocolFactory, contractProvider)

    /**
     * Use-case providers are unscoped, so each injection builds a new wrapper, but all of them
     * delegate to the single repository.
     */
    @Provides
    fun provideScanAndConnectDeviceUseCase(repository: BLERepository) = ScanAndConnectDeviceUseCase(repository)

    @Provides
    fun provideStopScanUseCase(repository: BLERepository) = StopScanUseCase(repository)

    @Provides
    fun provideDisconnectUseCase(repository: BLERepository) = DisconnectUseCase(repository)

    @Provides
    fun provideClearErrorUseCase(repository: BLERepository) = ClearErrorUseCase(repository)

    @Provides
    fun provideSendDataUseCase(repository: BLERepository) = SendDataUseCase(repository)

    @Provides
    fun provideReadUserIdUseCase(repository: BLERepository) = ReadUserIdUseCase(repository)

    @Provides
    fun provideWriteUserIdUseCase(repository: BLERepository) = WriteUserIdUseCase(repository)

    @Provides
    fun provideGetConnectionInfoUseCase(repository: BLERepository) = GetConnectionInfoUseCase(repository)

    @Provides
    fun provideGetProductConfigUseCase(repository: BLERepository) = GetProductConfigUseCase(repository)

    @Provides
    fun provideObserveBLEStateUseCase(repository: BLERepository) = ObserveBLEStateUseCase(repository)
}
