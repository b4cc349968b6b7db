/*
 * Checks two pure rules of the BLE library with fixed inputs. The first is how
 * DefaultBLEDACKProtocol frames read and write requests and which replies parseResponse accepts.
 * The second is how GenericBLEDeviceProfile.matches picks a device by exact name, name prefix or
 * address.
 */
package com.taldalia.ble

import com.taldalia.ble.domain.protocol.BLEDeviceProfile.NameMatchMode
import com.taldalia.ble.domain.protocol.GenericBLEDeviceProfile
import com.taldalia.ble.infrastructure.client.DefaultBLEDACKProtocol
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BLERulesTest {

    /**
     * Builds a ByteArray from Int literals, so bytes above 0x7F can be written in hex without
     * casts.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun `DACK frames carry magic, command and a checksum, and short or damaged replies are ignored`() {
        // Frames begin AA 55 and a command byte, 01 for read and 02 for write; in each frame built
        // or accepted here all bytes add up to 0x200, e.g. AA+55+01+10+F0.
        assertArrayEquals(bytes(0xAA, 0x55, 0x01, 0x10, 0xF0), DefaultBLEDACKProtocol.buildReadRequest(0x10))
        assertArrayEquals(bytes(0xAA, 0x55, 0x02, 0x00, 0x41, 0xBE), DefaultBLEDACKProtocol.buildWriteRequest(0, bytes(0x41)))

        // first is the byte after the command and second is the bytes between it and the last
        // byte; a five-byte reply gives an empty second.
        val reply = DefaultBLEDACKProtocol.parseResponse(bytes(0xAA, 0x55, 0x03, 0x00, 0x41, 0xBD))!!
        assertEquals(0.toByte(), reply.first)
        assertArrayEquals(bytes(0x41), reply.second)
        assertEquals(0, DefaultBLEDACKProtocol.parseResponse(bytes(0xAA, 0x55, 0x03, 0x00, 0xFE))!!.second.size)
        // Rejected in turn: a wrong first magic byte; command 02 instead of the reply command 03,
        // although its bytes still add up to 0x200; the accepted reply with only its last byte
        // changed; and four bytes, one fewer than the shortest accepted reply.
        assertNull(DefaultBLEDACKProtocol.parseResponse(bytes(0xAB, 0x55, 0x03, 0x00, 0xFD)))
        assertNull(DefaultBLEDACKProtocol.parseResponse(bytes(0xAA, 0x55, 0x02, 0x00, 0xFF)))
        assertNull(DefaultBLEDACKProtocol.parseResponse(bytes(0xAA, 0x55, 0x03, 0x00, 0x41, 0xBE)))
        assertNull(DefaultBLEDACKProtocol.parseResponse(bytes(0xAA, 0x55, 0x03, 0xFE)))
    }

    @Test
    fun `a profile matches by exact name, name prefix or address`() {
        val uuid = UUID.randomUUID()
        // One UUID serves as both service and characteristic, since only matching is tested.
        val exact = GenericBLEDeviceProfile(uuid, uuid, deviceNameFilter = "8G")
        val prefix = exact.copy(nameMatchMode = NameMatchMode.PREFIX)
        val address = GenericBLEDeviceProfile(uuid, uuid, deviceAddress = "C0:FF:EE:00:8B:01")
        assertTrue(exact.matches("8G", "00:00:00:00:00:01"))
        assertFalse(exact.matches("8G-1", "00:00:00:00:00:01"))
        assertTrue(prefix.matches("8G-1", "00:00:00:00:00:01"))
        assertFalse(prefix.matches("X8G", "00:00:00:00:00:01"))
        assertFalse(prefix.matches(null, "00:00:00:00:00:01"))
        // Addresses compare without regard to case; an address profile rejects a matching name on
        // another address, and a profile with neither filter matches nothing.
        assertTrue(address.matches(null, "c0:ff:ee:00:8b:01"))
        assertFalse(address.matches("8G", "00:00:00:00:00:01"))
        assertFalse(GenericBLEDeviceProfile(uuid, uuid).matches("8G", "C0:FF:EE:00:8B:01"))
    }
}
