package com.taldalia.badge.viewmodel

import androidx.lifecycle.ViewModelProvider
import com.taldalia.badge.AppRun
import com.taldalia.ble.domain.repository.TransferType
import com.taldalia.standin.BadgeStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BLEViewModelTest {

    @Test
    fun firmwareGoesOnTheFirmwareCharacteristicAsTheProductSays() {
        val run = AppRun()
        run.connect()
        val vm = ViewModelProvider(run.fragment!!)[BLEViewModel::class.java]
        assertTrue(vm.isConnected && vm.getUserIdConfig().supported)
        val path = vm.getFileTransferConfig().firmwarePath
        val firmware = ByteArray(3000) { it.toByte() }
        var result: Result<Unit>? = null
        vm.sendData(firmware, path, TransferType.FIRMWARE) { result = it }
        run.await { result != null }
        assertTrue(result!!.isSuccess)
        assertArrayEquals(firmware, run.badge.files[path])
        assertEquals(BadgeStandIn.FIRMWARE, run.badge.channels[path])
    }
}
