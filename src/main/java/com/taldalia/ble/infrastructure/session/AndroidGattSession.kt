/*
 * Drives one BluetoothGatt link and fans its callbacks out to listeners. connect() stores its
 * continuation in pending. The callback then chains connection, service discovery and the MTU
 * request, and complete or fail resumes that continuation exactly once, because each takes it with
 * getAndSet. Writes record their value per characteristic so the write callback can hand it back.
 * close() tears the link down, fails a connect that is still pending and notifies the listeners it
 * removed.
 */
package com.taldalia.ble.infrastructure.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import android.util.Log
import com.taldalia.ble.domain.session.GattSession
import com.taldalia.ble.infrastructure.client.DefaultBLEDACKProtocol
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * GattSession over one BluetoothGatt. connect() links, discovers services and requests the MTU;
 * after that the single callback forwards every event to the listeners.
 */
@Suppress("DEPRECATION", "MissingPermission")
class AndroidGattSession(
    private val context: Context,
    private val device: BluetoothDevice
) : GattSession {

    /**
     * Copy-on-write, so callback threads can iterate while other threads add or remove, and a
     * listener can remove itself during forEach.
     */
    private val listeners = CopyOnWriteArrayList<GattSession.Listener>()

    /** Last frame written per characteristic, handed back with its write callback. */
    private val written = ConcurrentHashMap<UUID, ByteArray>()

    /**
     * Null before connectGatt returns and after close(). Calls made then return false or null.
     */
    @Volatile
    private var gatt: BluetoothGatt? = null

    /** The pending connect(), until the MTU exchange ends or a step fails. */
    private val pending = AtomicReference<CancellableContinuation<Unit>?>()

    /**
     * Stays at 23 if the MTU request is refused or fails.
     */
    @Volatile
    override var mtu: Int = DEFAULT_MTU
        private set

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            Log.d(TAG, "连接状态变化: status=$status, newState=$newState")
            // Any other state, including a later drop of a working link, fails a pending connect,
            // which does nothing once connect has completed, and tells listeners.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) fail("服务发现启动失败")
            } else {
                fail("连接失败, status=$status")
                listeners.forEach { it.onDisconnected() }
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            // If the MTU request cannot start, connect still completes, with the default MTU.
            if (status != BluetoothGatt.GATT_SUCCESS) fail("服务发现失败, status=$status")
            else if (!g.requestMtu(REQUESTED_MTU)) complete()
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            // Example: 517 is requested and the device settles on 247, so mtu becomes 247. A
            // failed status keeps the old value, but connect completes anyway.
            if (status == BluetoothGatt.GATT_SUCCESS) this@AndroidGattSession.mtu = mtu
            complete()
            listeners.forEach { it.onMtuChanged(this@AndroidGattSession.mtu) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            // Keyed by UUID, so this holds the last value written to that characteristic. An empty
            // array is passed if none was recorded.
            val value = written[c.uuid] ?: ByteArray(0)
            listeners.forEach { it.onCharacteristicWrite(c, status, value) }
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) {
            listeners.forEach { it.onCharacteristicChanged(c, value) }
        }

        /** Only called below API 33, where the value is on the characteristic. */
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // A null value on the characteristic is passed on as an empty array.
            onCharacteristicChanged(g, c, c.value ?: ByteArray(0))
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            // The owning characteristic's UUID is passed on, so a listener can tell which CCCD
            // write finished.
            listeners.forEach { it.onDescriptorWrite(d.characteristic.uuid, d.uuid, status) }
        }
    }

    /**
     * Connects, discovers services and negotiates the MTU; throws when a step fails. Cancelling
     * the call closes the link.
     */
    suspend fun connect() = suspendCancellableCoroutine { cont ->
        pending.set(cont)
        // If the continuation is cancelled, close() runs. Its fail() then finds pending either
        // empty or holding the already-cancelled continuation, and resuming a cancelled
        // continuation has no effect.
        cont.invokeOnCancellation { close() }
        // autoConnect false makes a direct connection attempt over LE transport.
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Drops the link. Listeners hear onDisconnected once and are removed, so nothing waits on a
     * closed link.
     */
    fun close() {
        // The snapshot is taken before clearing, so the removed listeners still hear
        // onDisconnected, and anything they add afterwards is not notified by this call.
        val notified = listeners.toList()
        listeners.clear()
        gatt?.let {
            // The field is cleared before disconnect(), so writes made during teardown see no GATT
            // and return false.
            gatt = null
            it.disconnect()
            it.close()
        }
        fail("连接已关闭")
        notified.forEach { it.onDisconnected() }
    }

    override fun addListener(listener: GattSession.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: GattSession.Listener) {
        listeners.remove(listener)
    }

    override fun getCharacteristic(serviceUuid: UUID, characteristicUuid: UUID): BluetoothGattCharacteristic? =
        gatt?.getService(serviceUuid)?.getCharacteristic(characteristicUuid)

    override fun writeCharacteristic(
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        writeType: Int
    ): Boolean {
        // Recorded before the write starts, so the write callback always finds the value it sent.
        val g = gatt ?: return false
        written[characteristic.uuid] = value
        // From API 33 the write returns a status code, and only SUCCESS counts as started. Older
        // versions carry the value on the characteristic itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return g.writeCharacteristic(characteristic, value, writeType) == BluetoothStatusCodes.SUCCESS
        }
        characteristic.writeType = writeType
        characteristic.value = value
        return g.writeCharacteristic(characteristic)
    }

    override fun setCharacteristicNotification(serviceUuid: UUID, characteristicUuid: UUID, enable: Boolean): Boolean {
        val g = gatt ?: return false
        val characteristic = getCharacteristic(serviceUuid, characteristicUuid) ?: return false
        // Without a CCCD descriptor the remote side cannot be told to notify, so the call reports
        // false.
        val cccd = characteristic.getDescriptor(DefaultBLEDACKProtocol.CCCD_UUID) ?: return false
        // Local notification routing is switched before the descriptor write. If the write then
        // fails to start, the local setting is not undone.
        if (!g.setCharacteristicNotification(characteristic, enable)) return false
        val value = if (enable) {
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        } else {
            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return g.writeDescriptor(cccd, value) == BluetoothStatusCodes.SUCCESS
        }
        cccd.value = value
        return g.writeDescriptor(cccd)
    }

    private fun complete() {
        // getAndSet lets only one of complete() and fail() resume, even when callbacks race across
        // threads.
        pending.getAndSet(null)?.resume(Unit)
    }

    private fun fail(reason: String) {
        pending.getAndSet(null)?.resumeWithException(IllegalStateException(reason))
    }

    companion object {
        private const val TAG = "AndroidGattSession"
        /**
         * 23 is the BLE default ATT MTU, which leaves 20 bytes per write.
         */
        private const val DEFAULT_MTU = 23
        /**
         * 517 is the largest ATT MTU that can be requested. The device may settle on less.
         */
        private const val REQUESTED_MTU = 517
    }
}
