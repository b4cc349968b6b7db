/*
 * Builds every frame of a file up front in a queue, then writes them one at a time. Each
 * successful write callback for the data characteristic pops the frame just written and starts the
 * next one. The queue, the byte counters and the active flag are the only shared state. sendBytes
 * must run first, because it registers the GATT listener and sets active. release, which runs on
 * completion, on failure or from the caller, unregisters the listener, so any later callback is
 * ignored.
 */
package com.taldalia.ble.infrastructure.client

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import com.taldalia.ble.domain.client.BLEFileTransferProtocol
import com.taldalia.ble.domain.session.GattSession
import com.taldalia.ble.infrastructure.client.DefaultBLEDACKProtocol.Companion.MAGIC
import com.taldalia.ble.infrastructure.client.DefaultBLEDACKProtocol.Companion.checksum
import java.nio.ByteBuffer
import java.util.zip.CRC32

/**
 * Sends one file as frames in the DACK style (AA 55, command, payload, checksum byte):
 * START (path length, UTF-8 path, 4-byte file length), DATA chunks sized by the session's MTU,
 * END (4-byte CRC32 of the whole file). Each frame is written after the previous frame's write
 * callback; a failed status, a refused write or a disconnect ends the transfer with onError.
 */
class DefaultBLEFileTransferProtocol(
    private val session: GattSession,
    private val dataCharacteristic: BluetoothGattCharacteristic,
    private val listener: TransferProgressListener
) : BLEFileTransferProtocol {

    interface TransferProgressListener {
        fun onProgress(bytesSent: Int, total: Int)
        fun onCompleted()
        fun onError(msg: String, t: Throwable?)
    }

    /**
     * The head is the frame in flight. It is removed only once its write callback reports success.
     */
    private val frames = ArrayDeque<ByteArray>()
    private var total = 0
    private var sent = 0

    /**
     * Volatile because write and disconnect callbacks can arrive on any thread while release()
     * clears this flag from another thread.
     */
    @Volatile
    private var active = false

    private val gattListener = object : GattSession.Listener {
        override fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int, value: ByteArray) {
            // Writes to other characteristics on the same session, and callbacks after release,
            // are ignored.
            if (characteristic.uuid != dataCharacteristic.uuid || !active) return
            if (status != BluetoothGatt.GATT_SUCCESS) return fail("设备拒绝写入, status=$status")
            // The head is the frame whose write just finished. Index 2 is the command byte, after
            // the two magic bytes.
            val frame = frames.removeFirst()
            if (frame[2] == CMD_DATA) {
                // Payload size is the frame size minus 4 overhead bytes. Example: at MTU 247 a
                // full DATA frame is 244 bytes, which adds 240 to sent.
                sent += frame.size - FRAME_OVERHEAD
                listener.onProgress(sent, total)
            }
            sendNext()
        }

        override fun onDisconnected() {
            if (active) fail("设备已断开")
        }
    }

    /**
     * Expected to be called once per instance. It overwrites the queue and counters of any earlier
     * call.
     */
    override fun sendBytes(bytes: ByteArray, fileName: String) {
        val path = fileName.toByteArray(Charsets.UTF_8)
        // Payload bytes per DATA frame, so that a whole frame fits one write. Example: MTU 247
        // gives 247 - 3 - 4 = 240. The default MTU 23 gives 16.
        val chunk = session.mtu - ATT_HEADER - FRAME_OVERHEAD
        // CRC32.value is a Long. toInt keeps its low 32 bits, which int() then writes big-endian.
        val crc32 = CRC32().apply { update(bytes) }.value.toInt()
        frames.clear()
        frames.add(frame(CMD_START, byteArrayOf(path.size.toByte()) + path + int(bytes.size)))
        // Example: 1000 bytes with chunk 240 give offsets 0, 240, 480, 720 and 960, and the last
        // chunk is 40 bytes: 5 DATA frames, 7 frames in all. Empty input sends only START and END.
        for (offset in bytes.indices step chunk) {
            frames.add(frame(CMD_DATA, bytes.copyOfRange(offset, minOf(offset + chunk, bytes.size))))
        }
        frames.add(frame(CMD_END, int(crc32)))
        total = bytes.size
        sent = 0
        // Set before the listener is added, so the first frame's write callback is not dropped.
        active = true
        Log.d(TAG, "开始传输: $fileName, ${bytes.size} 字节, ${frames.size} 帧, MTU=${session.mtu}")
        session.addListener(gattListener)
        sendNext()
    }

    override fun release() {
        active = false
        session.removeListener(gattListener)
        frames.clear()
    }

    /**
     * Peeks without removing, because the frame leaves the queue only when its write is confirmed.
     * An empty queue means END was acknowledged.
     */
    private fun sendNext() {
        val frame = frames.firstOrNull()
        if (frame == null) {
            // Released before onCompleted, so the caller resumes with the listener already gone.
            release()
            Log.d(TAG, "传输完成: $total 字节")
            listener.onCompleted()
        } else if (!session.writeCharacteristic(dataCharacteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)) {
            fail("写入启动失败")
        }
    }

    /**
     * Release comes first, so a write callback or disconnect arriving later cannot report a second
     * outcome. onError always gets a null throwable here.
     */
    private fun fail(msg: String) {
        release()
        Log.e(TAG, "传输失败: $msg")
        listener.onError(msg, null)
    }

    companion object {
        private const val TAG = "DefaultBLEFileTransfer"
        const val CMD_START: Byte = 0x10
        const val CMD_DATA: Byte = 0x11
        const val CMD_END: Byte = 0x12
        private const val ATT_HEADER = 3

        /** Magic, command and checksum bytes around each payload. */
        private const val FRAME_OVERHEAD = 4

        /**
         * The checksum covers magic, command and payload, and is appended as the last byte.
         */
        private fun frame(cmd: Byte, payload: ByteArray): ByteArray {
            val content = MAGIC + byteArrayOf(cmd) + payload
            return content + checksum(content)
        }

        /**
         * ByteBuffer's default order is big-endian: 1000 becomes 00 00 03 E8.
         */
        private fun int(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()
    }
}
