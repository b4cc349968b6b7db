/*
 * Two-state flag telling whether a scan is idle or running.
 */
package com.taldalia.ble.domain.model

sealed class ScanningState {
    object Idle : ScanningState()
    object Scanning : ScanningState()
}
