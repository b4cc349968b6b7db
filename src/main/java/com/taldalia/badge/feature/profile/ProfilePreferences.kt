/*
 * Keeps the user's signature in private SharedPreferences and the avatar as an image file in
 * app-private storage, with the last decoded avatar bitmap cached in memory. saveAvatarFromUri
 * overwrites that file with the bytes behind a content URI. loadAvatarBitmap decodes it
 * downsampled and reuses the cached bitmap until the file's modification time changes. The two
 * volatile fields are that cache, shared across calls and threads.
 */
package com.taldalia.badge.feature.profile

import android.content.Context
import android.net.Uri
import androidx.core.content.edit
import java.io.File

/**
 * 个人信息本地存储：个性签名 + 头像。
 */
object ProfilePreferences {

    private const val PREF_NAME = "profile_prefs"
    private const val KEY_SIGNATURE = "signature"
    /**
     * Returned by getSignature whenever nothing has been saved yet.
     */
    private const val DEFAULT_SIGNATURE = "一旦染上了二次元，你这辈子就完了"
    private const val AVATAR_FILE_NAME = "profile_avatar.png"

    @Volatile
    private var cachedAvatar: android.graphics.Bitmap? = null

    @Volatile
    private var cachedAvatarMtime: Long = 0L

    fun getSignature(context: Context): String {
        // getString is typed nullable, so the elvis fallback also covers a null coming back for
        // the key.
        return context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SIGNATURE, DEFAULT_SIGNATURE) ?: DEFAULT_SIGNATURE
    }

    fun setSignature(context: Context, signature: String) {
        context.applicationContext
            .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit { putString(KEY_SIGNATURE, signature) }
    }

    fun avatarFile(context: Context): File {
        return File(context.applicationContext.filesDir, AVATAR_FILE_NAME)
    }

    fun hasAvatar(context: Context): Boolean = avatarFile(context).exists()

    /**
     * Replaces any existing avatar file; returns false if the resolver yields no stream or if
     * opening or copying throws.
     */
    fun saveAvatarFromUri(context: Context, uri: Uri): Boolean {
        val out = avatarFile(context)
        return runCatching {
            context.applicationContext.contentResolver.openInputStream(uri)?.use { input ->
                out.outputStream().use { output ->
                    input.copyTo(output)
                }
                true
            } ?: false
        }.getOrDefault(false)
    }

    fun loadAvatarBitmap(context: Context, maxDimensionPx: Int = 512): android.graphics.Bitmap? {
        val file = avatarFile(context)
        // A missing file also clears the cache, so a later file is decoded fresh.
        if (!file.exists()) {
            cachedAvatar = null
            cachedAvatarMtime = 0L
            return null
        }

        val mtime = file.lastModified()
        cachedAvatar?.let {
            // Reuse needs both a live bitmap and an unchanged mtime; a new save changes the mtime,
            // which forces a re-decode.
            if (!it.isRecycled && cachedAvatarMtime == mtime) return it
        }

        // Bounds-only decode reads the image size without allocating pixels; non-positive sizes
        // mean the file could not be decoded, and the cache is left as it was.
        val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(file.absolutePath, opts)
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null

        // Doubles the sample size while both halved dimensions stay at or above maxDimensionPx.
        // For example, 2048x1536 with a limit of 512 stops at sample 2 because 1536/4 is 384,
        // which decodes to 1024x768.
        var sample = 1
        while (opts.outWidth / (sample * 2) >= maxDimensionPx &&
            opts.outHeight / (sample * 2) >= maxDimensionPx
        ) {
            sample *= 2
        }

        val decodeOpts = android.graphics.BitmapFactory.Options().apply {
            inSampleSize = sample
        }
        // A failed full decode returns null without touching the cache.
        val bmp = android.graphics.BitmapFactory.decodeFile(file.absolutePath, decodeOpts) ?: return null
        cachedAvatar = bmp
        cachedAvatarMtime = mtime
        return bmp
    }
}
