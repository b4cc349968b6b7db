// Stand-in for the uCrop library's crop screen (com.yalantis:ucrop is not served by any registry
// here). It shows nothing and crops for real in onCreate: the largest centred area of the asked
// aspect ratio, scaled down (never up) to the maximum result size, written as a JPEG.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Works entirely in onCreate: it crops using the intent extras, then finishes at once with
 * RESULT_OK, or with RESULT_ERROR carrying the caught exception.
 */
class UCropActivity : Activity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output: Uri? = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)
        try {
            crop(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)!!, output!!)
            // Unlike the library, whose result also carries the crop aspect ratio, the output
            // width and height, and the offsets, this result holds only the output URI.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    private fun crop(source: Uri, destination: Uri) {
        val bitmap = contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Cannot decode $source")
        val ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        var width = bitmap.width
        var height = bitmap.height
        if (ratioX > 0f && ratioY > 0f) {
            if (width * ratioY > height * ratioX) width = (height * ratioX / ratioY).roundToInt()
            else height = (width * ratioY / ratioX).roundToInt()
        }
        val maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0)
        val maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0)
        var scale = 1f
        if (maxX > 0) scale = min(scale, maxX.toFloat() / width)
        if (maxY > 0) scale = min(scale, maxY.toFloat() / height)

        var result = Bitmap.createBitmap(
            bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height
        )
        if (scale < 1f) {
            result = Bitmap.createScaledBitmap(
                result, max(1, (width * scale).roundToInt()), max(1, (height * scale).roundToInt()), true
            )
        }
        val quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        val written = contentResolver.openOutputStream(destination)
            ?.use { result.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        if (written != true) throw IOException("Cannot write $destination")
    }
}
