/*
 * Dagger module that binds the badge contract provider as the singleton BLEProductContractProvider
 * seen by injected consumers.
 */
package com.taldalia.badge.ble

import com.taldalia.ble.domain.contract.BLEProductContractProvider
import dagger.Binds
import javax.inject.Singleton

@dagger.Module
abstract class BadgeBLEModule {

    @Binds
    @Singleton
    abstract fun bindContractProvider(
        impl: BadgeBLEProductContractProvider
    ): BLEProductContractProvider

}
