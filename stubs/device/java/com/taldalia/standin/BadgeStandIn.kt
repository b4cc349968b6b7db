// Stand-in for the physical badge, for Robolectric runs (tests and the launcher): a BLE device on
// Robolectric's Bluetooth shadows. It knows the app only through the bytes on the air.
package com.taldalia.standin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.UUID
import java.util.zip.CRC32
import org.robolectric.Shadows.shadowOf

/**
 * The badge: advertises as [NAME], takes one GATT connection, offers service 0x00FF with the
 * notifiable characteristics FF01 (images), FF02 (firmware) and FF03 (DACK commands), each with a
 * CCCD. Every answer reaches the app through the main looper, as a real device's would arrive
 * later: tests drive it with shadowOf(Looper.getMainLooper()).idle().
 */
@Suppress("DEPRECATION")
class BadgeStandIn private constructor(private val adapter: BluetoothAdapter) {

    val device: BluetoothDevice = adapter.getRemoteDevice(ADDRESS)

    /** Each file received whole and checked, by its remote path. */
    val files = mutableMapOf<String, ByteArray>()

    /** The characteristic (0xFF01 or 0xFF02) each file arrived on, by its remote path. */
    val channels = mutableMapOf<String, Int>()

    /** The user ID the badge keeps (DACK event 0x00). */
    var userId = ByteArray(0)

    /** While true the badge refuses every write with GATT_WRITE_NOT_PERMITTED. */
    var refuseWrites = false

    private val handler = Handler(Looper.getMainLooper())
    private val notifying = mutableSetOf<UUID>()
    private var mtu = 23
    private var incoming: Incoming? = null

    private class Incoming(val path: String, val length: Int) {
        val data = ByteArrayOutputStream()
    }

    init {
        shadowOf(device).setName(NAME)
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
    }

    /**
     * Starts advertising: answers the scans running now and every later one. Needs Bluetooth on.
     */
    fun advertise() {
        val name = NAME.toByteArray()
        val record = ScanRecord.parseFromBytes(byteArrayOf(2, 0x01, 0x06, (name.size + 1).toByte(), 0x09) + name)
        val result = ScanResult(device, record, -50, 0L)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
    }

    /** A new connection: offers the service and stands between the shadow GATT and the app. */
    private fun attach(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        val service = BluetoothGattService(uuid(0x00FF), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (id in intArrayOf(IMAGE, FIRMWARE, DACK)) {
            val c = BluetoothGattCharacteristic(
                uuid(id),
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            c.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(c)
            shadow.allowCharacteristicNotification(c)
        }
        shadow.addDiscoverableService(service)
        notifying.clear()
        incoming = null
        mtu = 23
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) =
                later { app.onConnectionStateChange(g, status, newState) }

            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) =
                later { app.onServicesDiscovered(g, status) }

            override fun onMtuChanged(g: BluetoothGatt, requested: Int, status: Int) {
                mtu = minOf(requested, MAX_MTU)
                later { app.onMtuChanged(g, mtu, status) }
            }

            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                val enabled = d.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                if (enabled) notifying += d.characteristic.uuid else notifying -= d.characteristic.uuid
                later { app.onDescriptorWrite(g, d, status) }
            }

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val reply = if (refuseWrites) null else receive(c.uuid.toId(), c.value)
                val answer = if (reply == null) BluetoothGatt.GATT_WRITE_NOT_PERMITTED else BluetoothGatt.GATT_SUCCESS
                later { app.onCharacteristicWrite(g, c, answer) }
                if (reply != null && reply.isNotEmpty() && c.uuid in notifying) {
                    later { app.onCharacteristicChanged(g, c, reply) }
                }
            }
        })
        later { shadow.notifyConnection(ADDRESS) }
    }

    /**
     * Takes one written frame. Returns null to refuse it, else the notification to answer with
     * (empty: none).
     */
    private fun receive(id: Int, frame: ByteArray): ByteArray? {
        val valid = frame.size in 4..mtu - 3 && frame[0] == MAGIC_0 && frame[1] == MAGIC_1 &&
            frame.sumOf { it.toInt() and 0xFF } % 256 == 0
        if (!valid) return null
        val body = frame.copyOfRange(3, frame.size - 1)
        if (id == DACK) {
            val event = body.firstOrNull() ?: return null
            if (event != USER_ID_EVENT) return ByteArray(0)
            return when (frame[2]) {
                DACK_READ -> frame(DACK_RESPONSE, byteArrayOf(event) + userId)
                DACK_WRITE -> frame(DACK_RESPONSE, byteArrayOf(event)).also { userId = body.copyOfRange(1, body.size) }
                else -> null
            }
        }
        val file = incoming
        when (frame[2]) {
            FILE_START -> {
                val pathLength = body[0].toInt() and 0xFF
                incoming = Incoming(String(body, 1, pathLength), ByteBuffer.wrap(body, 1 + pathLength, 4).int)
            }
            FILE_DATA -> file?.data?.write(body) ?: return null
            FILE_END -> {
                val bytes = file?.data?.toByteArray() ?: return null
                val crc = CRC32().apply { update(bytes) }.value.toInt()
                if (bytes.size != file.length || crc != ByteBuffer.wrap(body).int) return null
                files[file.path] = bytes
                channels[file.path] = id
                incoming = null
            }
            else -> return null
        }
        return ByteArray(0)
    }

    private fun later(block: () -> Unit) {
        handler.post(block)
    }

    companion object {
        const val NAME = "8G-STANDIN"
        const val ADDRESS = "C0:FF:EE:00:8B:01"
        const val IMAGE = 0xFF01
        const val FIRMWARE = 0xFF02
        const val DACK = 0xFF03
        const val MAX_MTU = 185
        private const val MAGIC_0 = 0xAA.toByte()
        private const val MAGIC_1: Byte = 0x55
        private const val DACK_READ: Byte = 0x01
        private const val DACK_WRITE: Byte = 0x02
        private const val DACK_RESPONSE: Byte = 0x03
        private const val USER_ID_EVENT: Byte = 0x00
        private const val FILE_START: Byte = 0x10
        private const val FILE_DATA: Byte = 0x11
        private const val FILE_END: Byte = 0x12
        private val CCCD = uuid(0x2902)

        /**
         * Makes the Robolectric phone ready (BLE feature, Bluetooth on, BLUETOOTH_SCAN and
         * BLUETOOTH_CONNECT granted) and puts the badge in range; with [advertising] false it stays
         * silent until advertise().
         */
        fun install(context: Context, advertising: Boolean = true): BadgeStandIn {
            val app = context.applicationContext as Application
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            shadowOf(adapter).setEnabled(true)
            return BadgeStandIn(adapter).also { if (advertising) it.advertise() }
        }

        fun uuid(id: Int): UUID = UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id))

        private fun UUID.toId() = (mostSignificantBits ushr 32).toInt()

        private fun frame(cmd: Byte, payload: ByteArray): ByteArray {
            val content = byteArrayOf(MAGIC_0, MAGIC_1, cmd) + payload
            val sum = content.sumOf { it.toInt() and 0xFF }
            return content + ((256 - sum % 256) % 256).toByte()
        }
    }
}
