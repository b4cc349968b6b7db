/*
 * Runs FFmpegConverter.convertVideoToH264 on a short test clip and on bad inputs, blocking on the
 * suspend call. It checks the raw H.264 stream produced, the progress values passed to the
 * callback, and that failures come back as a failed Result rather than a throw.
 */
package com.taldalia.ffmpeg

import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FFmpegConverterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val converter = FFmpegConverter()
    /**
     * Keeps every progress value in order, so the test can check that the list ends at 100 and
     * never goes down.
     */
    private val progress = mutableListOf<Int>()
    private val callback = object : FFmpegConverter.ProgressCallback {
        override fun onProgress(progress: Int) {
            this@FFmpegConverterTest.progress += progress
        }
    }

    /**
     * Output always goes to out/clip.h264 under the cache directory; seconds is the length to cut,
     * one by default.
     */
    private fun convert(input: File, seconds: Int = 1) = runBlocking {
        converter.convertVideoToH264(
            context, Uri.fromFile(input), File(context.cacheDir, "out/clip.h264"), seconds, callback
        )
    }

    @Test
    fun convertsTheClipToAnnexBH264CutAtTheAskedSeconds() {
        // clip.mp4: 3 s of a 64x64 test pattern at 10 fps
        val clip = File(context.cacheDir, "clip.mp4")
        javaClass.getResourceAsStream("/video/clip.mp4")!!.use { input ->
            clip.outputStream().use { input.copyTo(it) }
        }

        val bytes = convert(clip).getOrThrow().readBytes()

        // Annex B output starts with a four-byte start code, and its first NAL unit has type 7, a
        // sequence parameter set.
        assertArrayEquals(byteArrayOf(0, 0, 0, 1), bytes.copyOf(4))
        assertEquals(7, bytes[4].toInt() and 0x1f)
        // One slice NAL unit (type 1 or 5) per frame: at most 10 frames in 1 s
        val slices = (0 until bytes.size - 3).count { i ->
            bytes[i] == 0.toByte() && bytes[i + 1] == 0.toByte() && bytes[i + 2] == 1.toByte() &&
                (bytes[i + 3].toInt() and 0x1f) in setOf(1, 5)
        }
        assertTrue("$slices slices", slices in 1..10)
        assertEquals(100, progress.last())
        assertEquals(progress.sorted(), progress)
    }

    @Test
    fun namesTheLinkedFFmpegVersion() {
        // Only checks that the version text contains a digit.
        assertTrue(converter.getFFmpegVersion().any { it.isDigit() })
    }

    @Test
    fun failsOnAnUnreadableUriAndOnAFileThatIsNoVideo() {
        // A path that does not exist fails; a text file named .mp4 fails with a message that
        // carries a negative code.
        assertTrue(convert(File(context.cacheDir, "missing.mp4")).isFailure)

        val text = File(context.cacheDir, "notes.mp4").apply { writeText("no video in here") }
        val error = convert(text).exceptionOrNull()
        assertTrue(error?.message, error?.message.orEmpty().contains("code: -"))
    }
}
