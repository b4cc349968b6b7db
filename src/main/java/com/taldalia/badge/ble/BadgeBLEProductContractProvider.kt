/*
 * Adapts the injected BadgeBLEProductContract to BLEProductContractProvider; get returns that same
 * instance on every call.
 */
package com.taldalia.badge.ble

import com.taldalia.ble.domain.contract.BLEProductContract
import com.taldalia.ble.domain.contract.BLEProductContractProvider
import javax.inject.Inject

class BadgeBLEProductContractProvider @Inject constructor(
    private val contract: BadgeBLEProductContract
) : BLEProductContractProvider {

    override fun get(): BLEProductContract {
        return contract
    }
}
