package com.taldalia.ble;

/**
 * Resource identifier holder for the BLE library.
 */
public final class R {
    private R() {}
}
