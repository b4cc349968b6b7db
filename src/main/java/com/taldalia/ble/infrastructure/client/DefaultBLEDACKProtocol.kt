/*
 * Sends request frames over one GATT characteristic and waits for response frames that come back
 * as notifications. Each read or write builds a frame from two marker bytes, a command byte, an
 * event byte, an optional payload and a checksum, then suspends until a valid response with the
 * same event arrives. Before each exchange, notifications are switched on through a CCCD
 * handshake, and a volatile flag remembers that this succeeded. Every wait registers a one-shot
 * listener on the shared session before writing, and removes it again on success, failure,
 * disconnect or cancellation.
 */
package com.taldalia.ble.infrastructure.client

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import com.taldalia.ble.domain.client.BLEDACKProtocol
import com.taldalia.ble.domain.session.GattSession
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * The service and characteristic UUIDs pick the one characteristic used both to write requests and
 * to receive response notifications.
 */
class DefaultBLEDACKProtocol(
    private val session: GattSession,
    private val serviceUuid: UUID,
    private val characteristicUuid: UUID
) : BLEDACKProtocol {

    /**
     * Set only after a successful CCCD write and cleared only by release, so the handshake runs
     * once until released; volatile so a value set inside a listener callback is visible to later
     * callers on other threads.
     */
    @Volatile
    private var notificationEnabled = false

    /**
     * Returns the payload of the matching response; throws if the characteristic is missing,
     * notifications cannot be enabled, the write is refused or fails, the device disconnects, or
     * no matching response arrives in time.
     */
    override suspend fun read(event: Byte): ByteArray {
        val characteristic = requireCharacteristic()
        enableNotification()

        val request = buildReadRequest(event)
        Log.d(TAG, "发送读请求: event=0x${"%02X".format(event)}, 帧大小=${request.size}")

        // On timeout the inner suspension is cancelled, which runs the cancellation handler below
        // and removes the listener before TimeoutCancellationException reaches the caller.
        return withTimeout(DACK_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                var completed = false
                // Captured under another name because the listener callbacks take a parameter also
                // called characteristic, which shadows this one.
                val requested = characteristic

                val listener = object : GattSession.Listener {
                    override fun onCharacteristicWrite(
                        characteristic: BluetoothGattCharacteristic,
                        status: Int,
                        value: ByteArray
                    ) {
                        // The completed flag lets each listener resume the continuation at most
                        // once, since callbacks may keep arriving after the first outcome.
                        if (characteristic.uuid != requested.uuid || completed) return
                        // A successful write only means the request went out; the result comes
                        // from the notification handled below.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            // 写请求已发送成功，继续等待响应
                        } else {
                            completed = true
                            session.removeListener(this)
                            cont.resumeWithException(Exception("发送读取命令失败, status=$status"))
                        }
                    }

                    override fun onCharacteristicChanged(
                        characteristic: BluetoothGattCharacteristic,
                        value: ByteArray
                    ) {
                        if (characteristic.uuid != requested.uuid || completed) return
                        // Notifications that are too short, or have the wrong marker, command or
                        // checksum, are skipped and the wait goes on.
                        val response = parseResponse(value) ?: return
                        // A valid response for another event is skipped as well, so only this
                        // event's reply or the timeout ends the wait.
                        if (response.first != event) {
                            return
                        }
                        completed = true
                        session.removeListener(this)
                        Log.d(TAG, "读响应成功: event=0x${"%02X".format(event)}, payload大小=${response.second.size}")
                        cont.resume(response.second)
                    }

                    override fun onMtuChanged(mtu: Int) = Unit

                    // A disconnect fails the pending call at once instead of waiting out the
                    // timeout.
                    override fun onDisconnected() {
                        if (completed) return
                        completed = true
                        session.removeListener(this)
                        cont.resumeWithException(Exception("设备已断开"))
                    }
                }

                // Registered before the write so a response arriving right after the write is not
                // missed.
                session.addListener(listener)

                val writeSuccess = session.writeCharacteristic(
                    characteristic,
                    request,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                )

                // A refused write produces no callback, so the listener is removed and the call
                // fails immediately.
                if (!writeSuccess) {
                    session.removeListener(listener)
                    cont.resumeWithException(Exception("发送读取命令失败"))
                    return@suspendCancellableCoroutine
                }

                // Handles timeout and caller cancellation, neither of which passes through the
                // listener.
                cont.invokeOnCancellation {
                    session.removeListener(listener)
                }
            }
        }
    }

    /**
     * Same exchange as read but with a write-command frame carrying the payload; any payload in
     * the matching response is discarded.
     */
    override suspend fun write(event: Byte, payload: ByteArray) {
        val characteristic = requireCharacteristic()
        enableNotification()

        val request = buildWriteRequest(event, payload)
        Log.d(TAG, "发送写请求: event=0x${"%02X".format(event)}, payload大小=${payload.size}, 帧大小=${request.size}")

        withTimeout(DACK_TIMEOUT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                var completed = false
                val requested = characteristic

                val listener = object : GattSession.Listener {
                    override fun onCharacteristicWrite(
                        characteristic: BluetoothGattCharacteristic,
                        status: Int,
                        value: ByteArray
                    ) {
                        if (characteristic.uuid != requested.uuid || completed) return
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            // 写请求已发送成功，继续等待响应
                        } else {
                            completed = true
                            session.removeListener(this)
                            cont.resumeWithException(Exception("发送写入命令失败, status=$status"))
                        }
                    }

                    override fun onCharacteristicChanged(
                        characteristic: BluetoothGattCharacteristic,
                        value: ByteArray
                    ) {
                        if (characteristic.uuid != requested.uuid || completed) return
                        val response = parseResponse(value) ?: return
                        if (response.first != event) {
                            return
                        }
                        completed = true
                        session.removeListener(this)
                        Log.d(TAG, "写响应成功: event=0x${"%02X".format(event)}")
                        cont.resume(Unit)
                    }

                    override fun onMtuChanged(mtu: Int) = Unit

                    override fun onDisconnected() {
                        if (completed) return
                        completed = true
                        session.removeListener(this)
                        cont.resumeWithException(Exception("设备已断开"))
                    }
                }

                session.addListener(listener)

                val writeSuccess = session.writeCharacteristic(
                    characteristic,
                    request,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                )

                if (!writeSuccess) {
                    session.removeListener(listener)
                    cont.resumeWithException(Exception("发送写入命令失败"))
                    return@suspendCancellableCoroutine
                }

                cont.invokeOnCancellation {
                    session.removeListener(listener)
                }
            }
        }
    }

    /**
     * Only forgets that notifications were enabled, so the next request repeats the CCCD
     * handshake; the session and its listeners are untouched.
     */
    override fun release() {
        notificationEnabled = false
    }

    /**
     * Looked up on every call rather than cached, so a call fails with IllegalStateException
     * whenever the session has no such characteristic.
     */
    private fun requireCharacteristic(): BluetoothGattCharacteristic {
        return session.getCharacteristic(serviceUuid, characteristicUuid)
            ?: throw IllegalStateException("无法找到DACK特征值 ($characteristicUuid)")
    }

    /**
     * Suspends until the session reports a descriptor write to the CCCD of this characteristic,
     * failing on a non-success status, a refusal, a disconnect or the two-second timeout.
     */
    private suspend fun enableNotification() {
        // A failed attempt leaves the flag false, so the next request tries the handshake again.
        if (notificationEnabled) return

        withTimeout(CCCD_TIMEOUT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                var completed = false

                val listener = object : GattSession.Listener {
                    override fun onCharacteristicWrite(
                        characteristic: BluetoothGattCharacteristic,
                        status: Int,
                        value: ByteArray
                    ) = Unit

                    override fun onMtuChanged(mtu: Int) = Unit

                    override fun onDescriptorWrite(
                        charUuid: UUID,
                        descriptorUuid: UUID,
                        status: Int
                    ) {
                        // Descriptor writes for other characteristics or descriptors are ignored.
                        if (charUuid != characteristicUuid || descriptorUuid != CCCD_UUID || completed) return
                        completed = true
                        session.removeListener(this)
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            notificationEnabled = true
                            Log.d(TAG, "CCCD 写入成功: $characteristicUuid")
                            cont.resume(Unit)
                        } else {
                            cont.resumeWithException(
                                IllegalStateException("CCCD 写入失败, status=$status ($characteristicUuid)")
                            )
                        }
                    }

                    override fun onDisconnected() {
                        if (completed) return
                        completed = true
                        session.removeListener(this)
                        cont.resumeWithException(Exception("设备已断开"))
                    }
                }

                session.addListener(listener)
                // False means the request was not started, so no descriptor callback will follow.
                val ok = session.setCharacteristicNotification(serviceUuid, characteristicUuid, true)
                if (!ok) {
                    session.removeListener(listener)
                    cont.resumeWithException(
                        IllegalStateException("启用DACK通知失败 ($characteristicUuid)")
                    )
                    return@suspendCancellableCoroutine
                }

                cont.invokeOnCancellation {
                    session.removeListener(listener)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DefaultBLEDACKProtocol"
        /**
         * Limits only the request/response wait; the CCCD handshake runs earlier under its own
         * shorter limit.
         */
        private const val DACK_TIMEOUT_MS = 5000L
        private const val CCCD_TIMEOUT_MS = 2000L
        /**
         * Command byte at index 2 of a frame: read and write are only sent, and only response
         * frames are accepted from notifications.
         */
        const val CMD_READ: Byte = 0x01
        const val CMD_WRITE: Byte = 0x02
        const val CMD_RESPONSE: Byte = 0x03
        /**
         * Standard Client Characteristic Configuration descriptor UUID, matched against
         * descriptor-write callbacks.
         */
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        internal val MAGIC = byteArrayOf(0xAA.toByte(), 0x55)

        /**
         * Example: for event 0x10 the content AA 55 01 10 sums to 272, so the checksum is 0xF0 and
         * the frame is AA 55 01 10 F0.
         */
        internal fun buildReadRequest(event: Byte): ByteArray {
            val content = MAGIC + byteArrayOf(CMD_READ, event)
            return content + checksum(content)
        }

        /**
         * Same layout with CMD_WRITE, and the payload is appended before the checksum, so the
         * checksum covers it too.
         */
        internal fun buildWriteRequest(event: Byte, payload: ByteArray): ByteArray {
            val content = MAGIC + byteArrayOf(CMD_WRITE, event) + payload
            return content + checksum(content)
        }

        /**
         * Returns the event and payload, or null for anything that is not a checksum-valid
         * response frame; callers skip null as noise.
         */
        internal fun parseResponse(data: ByteArray): Pair<Byte, ByteArray>? {
            // Five bytes is the smallest response: two marker bytes, command, event and checksum,
            // with an empty payload.
            if (data.size < 5) return null
            if (data[0] != MAGIC[0] || data[1] != MAGIC[1]) return null
            val cmd = data[2]
            if (cmd != CMD_RESPONSE) return null
            val expectedChecksum = data.last()
            val content = data.sliceArray(0 until data.size - 1)
            // Comparing the recomputed checksum with the last byte is the same as requiring the
            // whole frame to sum to a multiple of 256.
            if (checksum(content)[0] != expectedChecksum) return null
            val event = data[3]
            // The payload lies between the event byte and the checksum, so a 7-byte frame yields a
            // 2-byte payload.
            val payload = if (data.size > 5) data.sliceArray(4 until data.size - 1) else byteArrayOf()
            return event to payload
        }

        // Checksum byte: makes the unsigned sum of all frame bytes a multiple of 256
        internal fun checksum(bytes: ByteArray): ByteArray {
            // Masking with 0xFF adds each byte as 0..255, so 0xAA counts as 170 rather than -86.
            val sum = bytes.sumOf { it.toInt() and 0xFF }
            // The outer modulo turns a sum already divisible by 256 into 0 instead of 256; a sum
            // of 272 gives 256 - 16 = 240.
            return byteArrayOf(((256 - (sum % 256)) % 256).toByte())
        }
    }
}
