/*
 * Converts a video given by a content Uri into an H.264 file through native FFmpeg code, whose
 * libraries are loaded once when the class is initialized. The input is first copied to a
 * timestamped cache file because the native call takes file paths. The conversion then runs on the
 * IO dispatcher, and the copy is deleted whether the call returns or throws. Every outcome comes
 * back as a Result instead of an exception.
 */
package com.taldalia.ffmpeg

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FFmpegConverter {

    companion object {
        private const val TAG = "FFmpegConverter"

        // 加载 FFmpeg 依赖库和 JNI 库
        init {
            // The FFmpeg libraries are loaded before ffmpeg_converter, which links against them; a
            // load failure is only logged, so class initialization still succeeds.
            try {
                System.loadLibrary("avutil")
                System.loadLibrary("swresample")
                System.loadLibrary("avcodec")
                System.loadLibrary("avformat")
                System.loadLibrary("swscale")
                System.loadLibrary("avfilter")
                System.loadLibrary("ffmpeg_converter")
                Log.i(TAG, "FFmpeg libraries loaded successfully")
            } catch (e: UnsatisfiedLinkError) {
                Log.e(TAG, "Failed to load FFmpeg libraries: ${e.message}")
            }
        }
    }

    /**
     * 在 IO 线程中包装 JNI 方法调用
     * @param context Context 用于访问 ContentResolver
     * @param inputUri 输入视频的 Uri
     * @param outputFile 输出文件的路径
     * @param durationSeconds 视频时长（秒）
     * @param progressCallback 进度回调
     * @return 成功时返回 Result.success(outputFile)，失败时返回 Result.failure()
     */
    suspend fun convertVideoToH264(
        context: Context,
        inputUri: Uri,
        outputFile: File,
        durationSeconds: Int = 5,
        progressCallback: ProgressCallback
    ): Result<File> = withContext(Dispatchers.IO) {
        // 将 Uri 对应的媒体文件复制到本地缓存目录，以便 FFmpeg 访问
        val tempInputFile = File(context.cacheDir, "temp_input_${System.currentTimeMillis()}.mp4")
        try {
            // openInputStream can return null, which use tolerates; the early return leaves before
            // the temporary file is opened, so there is nothing to delete.
            context.contentResolver.openInputStream(inputUri).use { inputStream ->
                if (inputStream == null) {
                    return@withContext Result.failure(Exception("Cannot open input Uri"))
                }
                FileOutputStream(tempInputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }

            Log.i(TAG, "Input file copied to: ${tempInputFile.absolutePath}")
            Log.i(TAG, "Output file: ${outputFile.absolutePath}")

            // 确保输出目录存在
            outputFile.parentFile?.mkdirs()

            // 调用 FFmpeg JNI 方法进行转码
            val result = convertMp4ToH264(
                tempInputFile.absolutePath,
                outputFile.absolutePath,
                durationSeconds,
                progressCallback
            )

            // 删除临时文件
            tempInputFile.delete()

            // Zero from the native call means success; any other code, for example 3, becomes a
            // failure whose message carries that code.
            if (result == 0) {
                Log.i(TAG, "Conversion successful, output size: ${outputFile.length()} bytes")
                Result.success(outputFile)
            } else {
                Log.e(TAG, "Conversion failed with code: $result")
                Result.failure(Exception("FFmpeg conversion failed with code: $result"))
            }
        } catch (e: Exception) {
            // Copy errors and exceptions from the native call land here; the temporary file is
            // removed again and the exception itself becomes the failure.
            tempInputFile.delete()
            Log.e(TAG, "Conversion error: ${e.message}", e)
            Result.failure(e)
        }
    }

    // Progress callback interface (进度回调接口)
    interface ProgressCallback {
        fun onProgress(progress: Int)
    }

    // Native methods
    private external fun convertMp4ToH264(
        inputPath: String,
        outputPath: String,
        durationSeconds: Int,
        callback: ProgressCallback
    ): Int

    /**
     * Resolved against the native libraries loaded in the companion init.
     */
    external fun getFFmpegVersion(): String
}
