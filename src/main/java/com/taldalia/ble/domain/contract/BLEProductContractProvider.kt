/*
 * Supplies the BLE product contract on demand through a single get call.
 */
package com.taldalia.ble.domain.contract

interface BLEProductContractProvider {
    fun get(): BLEProductContract
}
