package com.taldalia.badge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import com.taldalia.badge.feature.main.MainActivity
import com.taldalia.standin.BadgeStandIn
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the app as its user does, MainActivity first, with the badge stand-in in range. */
class AppRun(advertising: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    val badge = BadgeStandIn.install(app, advertising)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val fragment get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper, and waits for other threads, until [done]. */
    fun await(done: () -> Boolean) {
        repeat(400) { idle(); if (done()) return idle(); Thread.sleep(25) }
        assertTrue("timed out", done())
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)
    fun click(id: Int) = view<View>(id).performClick().also { idle() }
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun icon(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    fun connect() {
        click(R.id.connect_device)
        await { icon(R.id.connect_device) == R.drawable.ic_ble_connected }
    }

    /** Answers the activity the app started last for a result, as Android would. */
    fun answer(resultCode: Int, data: Intent?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        idle()
    }

    /** Answers the picker with [uri], runs the crop screen the app then starts and hands its result back. */
    fun pickAndCrop(uri: Uri) {
        answer(Activity.RESULT_OK, Intent().setData(uri))
        val crop = shadowOf(activity).peekNextStartedActivityForResult().intent
        val cropped = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        answer(shadowOf(cropped).resultCode, shadowOf(cropped).resultIntent)
    }

    fun picture(width: Int, height: Int): Uri {
        val file = File(app.cacheDir, "picked_${width}x$height.jpg")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }
}
