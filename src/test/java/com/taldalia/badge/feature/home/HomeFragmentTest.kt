package com.taldalia.badge.feature.home

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.taldalia.badge.AppRun
import com.taldalia.badge.R
import com.taldalia.badge.feature.home.ui.CircularWaveProgressView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun connectButtonScansConnectsAndDisconnects() {
        // The badge does not advertise yet, so the scan started by the click stays pending and the
        // connecting state can be inspected before run.badge.advertise() lets it finish.
        val run = AppRun(advertising = false)
        run.click(R.id.connect_device)
        // While connecting, the button shows the connecting icon and is disabled, so a second tap
        // cannot start another scan, and the loader animation is visible.
        assertEquals(R.drawable.ic_ble_connecting, run.icon(R.id.connect_device))
        assertFalse(run.view<View>(R.id.connect_device).isEnabled)
        assertEquals(View.VISIBLE, run.view<View>(R.id.iv_loader_animation).visibility)
        run.badge.advertise()
        run.await { run.icon(R.id.connect_device) == R.drawable.ic_ble_connected }
        assertEquals(R.drawable.ic_connect_device, run.icon(R.id.iv_circular_hero))

        // A tap while connected disconnects instead of scanning again, and both the button and the
        // hero image fall back to their disconnected icons.
        run.click(R.id.connect_device)
        assertEquals(R.drawable.ic_ble_disconnected, run.icon(R.id.connect_device))
        assertEquals(R.drawable.ic_no_connection, run.icon(R.id.iv_circular_hero))
    }

    @Test
    fun connectButtonChecksPermissionsBleSupportBluetoothAndReportsScanErrors() {
        val run = AppRun(advertising = false)
        shadowOf(run.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // Recreating with BLUETOOTH_SCAN denied makes the screen ask again; the request is read
        // back from the shadow so it can be answered with one denial code per requested
        // permission.
        run.controller.recreate()
        val request = shadowOf(run.activity).lastRequestedPermission
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        run.idle()
        // A full denial is answered with an AlertDialog rather than a toast.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)

        run.click(R.id.connect_device)
        assertEquals(run.app.getString(R.string.error_ble_permission_denied), run.toast())
        shadowOf(run.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)

        val adapter = run.app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(false)
        run.click(R.id.connect_device)
        assertEquals(run.app.getString(R.string.error_bluetooth_disabled), run.toast())
        // Bluetooth is still switched off here, yet the toast names missing BLE support, so the
        // support check comes before the enabled check.
        shadowOf(run.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        run.click(R.id.connect_device)
        assertEquals(run.app.getString(R.string.error_ble_not_supported), run.toast())

        // Bluetooth on and the badge silent: both attempts time out, the error is toasted once and cleared.
        shadowOf(run.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        run.click(R.id.connect_device)
        // Thirty seconds of looper time cover both timed-out attempts; the toast carries the same
        // reason string that BLERepositoryTest expects inside ConnectionFailed.
        run.idle(30_000)
        assertEquals(run.app.getString(R.string.error_ble_connection_failed, "未找到设备"), run.toast())
        assertEquals(R.drawable.ic_ble_disconnected, run.icon(R.id.connect_device))
        // The count taken before recreating is the baseline: a new screen that still found the
        // error set would toast it again and raise the count.
        val shown = ShadowToast.shownToastCount()
        run.controller.recreate()
        run.idle()
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun croppedPhotoIsShownAndSentAsNumberedFiles() {
        val run = AppRun()
        // The connection is checked before the image, so the connect-first toast appears even
        // though nothing has been cropped either.
        run.click(R.id.btn_make_badge)
        assertEquals(run.app.getString(R.string.error_connect_device_first), run.toast())
        run.connect()
        run.click(R.id.btn_make_badge)
        assertEquals(run.app.getString(R.string.error_select_and_crop_first), run.toast())

        run.click(R.id.btn_select_image)
        // A 600x400 picture is not square, yet the crop yields a square file; since it is looked
        // up as cropped_466x466.jpg, this passes only while image_final_size is 466.
        run.pickAndCrop(run.picture(600, 400))
        assertTrue(run.view<android.widget.ImageView>(R.id.iv_circular_hero).drawable is BitmapDrawable)
        val cropped = File(run.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cropped_466x466.jpg")
        // inJustDecodeBounds fills only outWidth and outHeight from the header, without decoding
        // pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(cropped.path, bounds)
        val size = run.app.resources.getInteger(R.integer.image_final_size)
        assertEquals(size to size, bounds.outWidth to bounds.outHeight)

        // Two direct clicks with no idle between them: the second lands while the first transfer
        // is still running and is refused with the literal busy toast rather than queued.
        run.view<View>(R.id.btn_make_badge).performClick()
        run.view<View>(R.id.btn_make_badge).performClick()
        assertEquals("正在传输中，请稍候", run.toast())
        val wave = run.view<CircularWaveProgressView>(R.id.wave_progress_view)
        // The first photo goes to /sdcard/user/0.jpg and must match the cropped file byte for
        // byte.
        run.await { "/sdcard/user/0.jpg" in run.badge.files }
        assertArrayEquals(cropped.readBytes(), run.badge.files["/sdcard/user/0.jpg"])
        // The wave view is hidden and reset to 0 only after a delay, hence 1.2 s of looper time
        // before checking it and the re-enabled button.
        run.idle(1200)
        assertEquals(View.GONE to 0, wave.visibility to wave.progress)
        assertTrue(run.view<View>(R.id.btn_make_badge).isEnabled)
        run.click(R.id.btn_make_badge)
        // The next send goes to 1.jpg, so the file number advances with each transfer instead of
        // overwriting 0.jpg.
        run.await { "/sdcard/user/1.jpg" in run.badge.files }
    }

    @Test
    fun pickedVideoIsConvertedAtTheSliderDurationPlayedAndSentAsH264() {
        val run = AppRun()
        run.connect()
        run.click(R.id.tab_video)
        val slider = run.view<View>(R.id.labeled_seekbar)
        // A down and up at x = 0 set the slider to its left-end value; the 1..10 slice bound below
        // is the converter test's bound for a one-second cut of the 10 fps clip.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, slider.height / 2f, 0))
        }
        val clip = File(run.app.cacheDir, "clip.mp4")
        // The clip is copied from the test resources into cache so it can be offered as a file
        // Uri.
        clip.outputStream().use { out -> javaClass.getResourceAsStream("/video/clip.mp4")!!.use { it.copyTo(out) } }
        run.click(R.id.btn_select_video)
        run.answer(Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(clip)))
        // The loader shows during conversion and is hidden once the video container becomes
        // visible.
        assertEquals(View.VISIBLE, run.view<View>(R.id.iv_loader_animation).visibility)
        run.await { run.view<View>(R.id.video_container).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, run.view<View>(R.id.iv_loader_animation).visibility)

        // Exactly one .h264 file exists after the first conversion; the count scans it for 00 00
        // 01 start codes followed by NAL type 1 or 5, the slice types.
        val converted = run.app.cacheDir.listFiles { f -> f.name.endsWith(".h264") }!!.single()
        val slices = (0 until converted.length().toInt() - 4).count { i ->
            val b = converted.readBytes()
            b[i] == 0.toByte() && b[i + 1] == 0.toByte() && b[i + 2] == 1.toByte() && (b[i + 3].toInt() and 0x1F) in setOf(1, 5)
        }
        assertTrue("$slices slices", slices in 1..10)
        run.click(R.id.btn_make_badge)
        // Videos go to /sdcard/temp with a three-digit counter, 000 then 001, and the first is
        // exactly the converted file.
        run.await { "/sdcard/temp/000.h264" in run.badge.files }
        assertArrayEquals(converted.readBytes(), run.badge.files["/sdcard/temp/000.h264"])
        run.click(R.id.btn_make_badge)
        run.await { "/sdcard/temp/001.h264" in run.badge.files }

        // Leaving while a clip converts: the conversion ends without reporting to the gone screen.
        run.click(R.id.btn_select_video)
        run.answer(Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(clip)))
        val toasts = ShadowToast.shownToastCount()
        // The screen is destroyed right after the second pick, while that conversion is still
        // running.
        run.controller.pause().stop().destroy()
        run.await {
            val names = run.app.cacheDir.list()!!
            // Two .h264 files show the abandoned conversion still wrote its output, and no
            // temp_input_ file shows its temporary input copy was removed.
            names.count { it.endsWith(".h264") } == 2 && names.none { it.startsWith("temp_input_") }
        }
        // The real sleep gives the background conversion time to post work to the main thread
        // before idle runs it, so an unchanged toast count means nothing was reported.
        Thread.sleep(200)
        run.idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun tabsModesSpinnerAndAod() {
        val run = AppRun()
        val icon = { run.icon(R.id.ic_manual) }
        // Manual and carousel act as a pair: selecting carousel deselects manual, and tapping the
        // selected carousel again deselects it too.
        run.click(R.id.btn_manual)
        assertEquals(R.drawable.ic_manual_mode_selected, icon())
        run.click(R.id.btn_carousel)
        assertEquals(R.drawable.ic_manual_mode_normal, icon())
        assertEquals(R.drawable.ic_carousel_mode_selected, run.icon(R.id.ic_carousel))
        run.click(R.id.btn_carousel)
        assertEquals(R.drawable.ic_carousel_mode_normal, run.icon(R.id.ic_carousel))

        val labels = run.app.resources.getStringArray(R.array.carousel_interval_labels)
        // The spinner position survives recreate, and the text beside it shows the matching entry
        // of carousel_interval_labels.
        run.view<Spinner>(R.id.sp_time).setSelection(2)
        run.idle()
        run.controller.recreate()
        run.idle()
        assertEquals(2, run.view<Spinner>(R.id.sp_time).selectedItemPosition)
        assertEquals(labels[2], run.view<TextView>(R.id.text_time_value).text)

        // The AOD tab replaces the photo content, and its display button swaps between selected
        // and normal icons on each tap.
        run.click(R.id.tab_aod)
        assertEquals(View.GONE, run.view<View>(R.id.content_photo_mode).visibility)
        assertEquals(View.VISIBLE, run.view<View>(R.id.content_aod_mode).visibility)
        run.click(R.id.btn_aod_display)
        assertEquals(R.drawable.ic_aod_mode_selected, run.icon(R.id.btn_aod_display))
        run.click(R.id.btn_aod_display)
        assertEquals(R.drawable.ic_aod_mode_normal, run.icon(R.id.btn_aod_display))
        run.connect()
        // Even when connected, making a badge in AOD mode is refused with the literal
        // not-supported toast.
        run.click(R.id.btn_make_badge)
        assertEquals("AOD模式暂不支持", run.toast())
        run.click(R.id.tab_video)
        assertEquals(View.VISIBLE, run.view<View>(R.id.content_video_mode).visibility)
        assertEquals(View.GONE, run.view<View>(R.id.content_aod_mode).visibility)
    }

    @Test
    fun destroyingHomeDisconnectsTheBadge() {
        val run = AppRun()
        run.connect()
        // Tearing the screen down should drop the link; a new AppRun then starts with the
        // disconnected icon on the connect button.
        run.controller.pause().stop().destroy()
        run.idle()
        val again = AppRun()
        assertEquals(R.drawable.ic_ble_disconnected, again.icon(R.id.connect_device))
    }
}
