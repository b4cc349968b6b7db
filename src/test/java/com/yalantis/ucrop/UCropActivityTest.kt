package com.yalantis.ucrop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UCropActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private val destination = Uri.fromFile(File(context.cacheDir, "cropped.jpg"))

    private fun crop(source: File) = Robolectric.buildActivity(
        UCropActivity::class.java,
        UCrop.of(Uri.fromFile(source), destination)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(100, 100)
            .getIntent(context)
    ).setup().get().let { shadowOf(it) }

    @Test
    fun cropsTheCentredSquareScaledDownToTheMaxSize() {
        val source = File(context.cacheDir, "source.jpg")
        source.outputStream().use {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }

        val result = crop(source)

        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(destination, UCrop.getOutput(result.resultIntent))
        val output = BitmapFactory.decodeFile(destination.path)
        assertEquals(100, output.width)
        assertEquals(100, output.height)
    }

    @Test
    fun missingSourceAnswersWithTheError() {
        val result = crop(File(context.cacheDir, "missing.jpg"))

        assertEquals(UCrop.RESULT_ERROR, result.resultCode)
        assertNotNull(UCrop.getError(result.resultIntent))
    }
}
