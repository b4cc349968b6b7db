package com.taldalia.ble.domain.session

import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID

/**
 * One connected GATT link. Every GATT callback reaches all registered listeners; callbacks may
 * arrive on any thread.
 */
interface GattSession {

    interface Listener {
        /** [value] is the frame that was written. */
        fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int, value: ByteArray) = Unit
        fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic, value: ByteArray) = Unit
        fun onMtuChanged(mtu: Int) = Unit
        fun onDescriptorWrite(charUuid: UUID, descriptorUuid: UUID, status: Int) = Unit
        fun onDisconnected() = Unit
    }

    /** The negotiated ATT MTU; a write carries at most mtu - 3 bytes. */
    val mtu: Int

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun getCharacteristic(serviceUuid: UUID, characteristicUuid: UUID): BluetoothGattCharacteristic?

    /** False when the write could not be started; otherwise onCharacteristicWrite follows. */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Boolean

    /**
     * Turns notifications on or off locally and writes the CCCD descriptor; onDescriptorWrite
     * follows when this returns true.
     */
    fun setCharacteristicNotification(serviceUuid: UUID, characteristicUuid: UUID, enable: Boolean): Boolean
}
