package com.taldalia.badge.feature.profile

import android.app.Activity
import android.content.Intent
import android.graphics.LinearGradient
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.badge.AppRun
import com.taldalia.badge.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    /**
     * Reads a TextView's text as a plain String so it can be compared with literals.
     */
    private fun text(run: AppRun, id: Int) = run.view<TextView>(id).text.toString()

    @Test
    fun profileShowsSignatureAvatarSamplesAndTheBadgesUserId() {
        val run = AppRun()
        // The ID is set on the badge before any connection, so the profile can only show it by
        // reading it over the link.
        run.badge.userId = "FRIEND".toByteArray()
        run.click(R.id.nav_profile)
        assertEquals(ProfilePreferences.getSignature(run.app), text(run, R.id.tv_profile_id_title))
        // The signature title is drawn with a LinearGradient shader set on its paint.
        assertTrue(run.view<TextView>(R.id.tv_profile_id_title).paint.shader is LinearGradient)
        assertEquals(R.drawable.default_avatar, run.icon(R.id.iv_profile_avatar))
        val grid = run.view<RecyclerView>(R.id.list_profile_images)
        assertEquals(5, grid.adapter!!.itemCount)
        // Without a connection the ID line shows a placeholder, and tapping the ID row only toasts
        // and stays on the profile.
        assertEquals("ID:--", text(run, R.id.tv_profile_id_name))
        run.click(R.id.ll_profile_id)
        assertEquals(run.app.getString(R.string.error_edit_profile_need_connect), run.toast())
        assertTrue(run.fragment is ProfileFragment)

        run.click(R.id.nav_home)
        run.connect()
        run.click(R.id.nav_profile)
        // Coming back to the profile after connecting reads the ID again and shows it after the
        // ID: prefix.
        run.await { text(run, R.id.tv_profile_id_name) == "ID:FRIEND" }

        // Refusing writes also makes the ID read fail, which shows as the read-failed text on the
        // next visit.
        run.badge.refuseWrites = true
        run.click(R.id.nav_home)
        run.click(R.id.nav_profile)
        run.await { text(run, R.id.tv_profile_id_name) == "ID:读取失败" }
    }

    @Test
    fun editProfileSavesAvatarSignatureAndFriendInfoOrSaysWhyNot() {
        val run = AppRun()
        run.connect()
        run.click(R.id.nav_profile)
        run.click(R.id.fl_profile_avatar)
        assertTrue(run.fragment is EditProfileFragment)

        val friend = run.view<EditText>(R.id.et_friend_info)
        // Input holding a character outside the accepted set is dropped whole, AB included, and
        // longer input is cut to its first 20 characters.
        friend.setText("好AB")
        assertEquals("", friend.text.toString())
        friend.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        assertEquals("ABCDEFGHIJKLMNOPQRST", friend.text.toString())

        run.click(R.id.fl_edit_profile_avatar)
        // The picked image is stored as the avatar at once, before any confirm, and replaces the
        // default edit avatar.
        run.answer(Activity.RESULT_OK, Intent().setData(run.picture(64, 64)))
        assertTrue(ProfilePreferences.hasAvatar(run.app))
        assertNotEquals(R.drawable.avatar_edit_default, run.icon(R.id.iv_edit_profile_avatar))

        run.badge.refuseWrites = true
        run.view<EditText>(R.id.et_signature).setText("新的签名")
        run.click(R.id.btn_edit_profile_confirm)
        // The toast is matched against the format filled with an empty argument and trimmed, so
        // any failure reason after it is accepted.
        run.await { run.toast()!!.startsWith(run.app.getString(R.string.error_edit_profile_save_id_failed, "").trimEnd()) }
        // A failed ID write keeps the edit screen open, yet the signature has already been saved
        // locally.
        assertTrue(run.fragment is EditProfileFragment)
        assertEquals("新的签名", ProfilePreferences.getSignature(run.app))

        run.badge.refuseWrites = false
        friend.setText("BADGE-07")
        run.click(R.id.btn_edit_profile_confirm)
        run.await { run.fragment is ProfileFragment }
        assertEquals(run.app.getString(R.string.msg_edit_profile_saved), run.toast())
        // Once writes succeed, confirming returns to the profile and the friend info becomes the
        // badge's user ID.
        assertArrayEquals("BADGE-07".toByteArray(), run.badge.userId)
        assertEquals("新的签名", text(run, R.id.tv_profile_id_title))

        // An ID that could not be read is not erased by confirming the empty field.
        run.badge.refuseWrites = true
        run.click(R.id.ll_profile_id)
        // With writes refused, the edit screen's read of the ID fails and leaves the friend field
        // empty; six seconds of looper time pass before writes are allowed again.
        run.idle(6_000)
        run.badge.refuseWrites = false
        run.click(R.id.btn_edit_profile_confirm)
        run.await { run.fragment is ProfileFragment }
        assertArrayEquals("BADGE-07".toByteArray(), run.badge.userId)

        run.click(R.id.ll_profile_id)
        // The back button returns to the profile without confirming.
        run.click(R.id.btn_edit_profile_back)
        assertTrue(run.fragment is ProfileFragment)
    }
}
