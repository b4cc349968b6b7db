/*
 * Edits a profile made of a signature and avatar kept on the device through ProfilePreferences,
 * and a user ID kept on a connected BLE badge through BLEViewModel. The ID is read when the view
 * is created, or when the connection first turns Connected. It is written on confirm. Both results
 * arrive in callbacks that return early once the view binding is cleared. Three flags tie this
 * together: userIdRequested stops repeat reads, userIdRead decides whether an empty ID field may
 * be written, and isSaving blocks a second confirm while a write is pending.
 */
package com.taldalia.badge.feature.profile

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.taldalia.badge.R
import com.taldalia.badge.databinding.FragmentEditProfileBinding
import com.taldalia.badge.viewmodel.BLEViewModel
import com.taldalia.ble.domain.model.BLEConnectionState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EditProfileFragment : Hilt_EditProfileFragment() {

    private companion object {
        /** 仅 printable ASCII，不含换行/非 ASCII/控制符。 */
        val asciiPrintableFilter = InputFilter { source, start, end, _, _, _ ->
            val allOk = (start until end).all { source[it].code in 0x20..0x7E }
            if (allOk) null else ""
        }
    }

    private var _binding: FragmentEditProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentEditProfileBinding get() = _binding!!
    private val bleViewModel: BLEViewModel by viewModels()
    private var isSaving: Boolean = false
    /** Set when a user ID read starts and when one succeeds; an unread ID is not erased. */
    private var userIdRequested: Boolean = false
    private var userIdRead: Boolean = false

    /**
     * registerForActivityResult must be called before the fragment is created, hence the field
     * initializer. The _binding check skips a result delivered while no view exists, and a
     * successful save refreshes the avatar view from storage.
     */
    private val pickAvatarLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null || _binding == null) return@registerForActivityResult
            val ok = ProfilePreferences.saveAvatarFromUri(requireContext(), uri)
            if (ok) {
                loadAvatar()
            } else {
                Toast.makeText(
                    requireContext(),
                    R.string.error_avatar_save_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the root by the system bar bottom inset so content is not drawn under the
        // navigation bar; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.updatePadding(bottom = bottomInset)
            insets
        }

        // Filters run in array order, so text is checked for printable ASCII before the
        // 20-character cap trims what remains.
        binding.etFriendInfo.filters = arrayOf(
            asciiPrintableFilter,
            InputFilter.LengthFilter(20)
        )

        binding.etSignature.setText(ProfilePreferences.getSignature(requireContext()))

        loadAvatar()
        loadUserId()

        binding.flEditProfileAvatar.setOnClickListener {
            pickAvatarLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }

        binding.btnEditProfileBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.btnEditProfileConfirm.setOnClickListener {
            onConfirm()
        }

        // Alpha follows only the connection, while the enabled state also respects a pending save.
        bleViewModel.connectionState.observe(viewLifecycleOwner) { state ->
            val connected = state is BLEConnectionState.Connected
            binding.btnEditProfileConfirm.isEnabled = connected && !isSaving
            binding.btnEditProfileConfirm.alpha = if (connected) 1f else 0.5f
            // A connection made after the screen opened reads the ID then.
            if (connected && !userIdRequested) loadUserId()
        }
    }

    /**
     * Returns while disconnected without setting userIdRequested, so the connection observer can
     * try again later. A failed read leaves userIdRead false but userIdRequested true, so no retry
     * happens and the field stays guarded against an empty write.
     */
    private fun loadUserId() {
        if (bleViewModel.connectionState.value !is BLEConnectionState.Connected) return
        binding.etFriendInfo.hint = getString(R.string.hint_friend_info)
        userIdRequested = true
        bleViewModel.getUserId { result ->
            if (_binding == null) return@getUserId
            result.onSuccess { bytes ->
                userIdRead = true
                binding.etFriendInfo.setText(decodeUserId(bytes))
            }
            // 失败：保留 hint，不弹提示
        }
    }

    private fun onConfirm() {
        if (isSaving) return

        if (bleViewModel.connectionState.value !is BLEConnectionState.Connected) {
            Toast.makeText(
                requireContext(),
                R.string.error_edit_profile_need_connect,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Once the ID was read, an empty field is still sent, as a zero-length byte array.
        val signatureText = binding.etSignature.text?.toString()?.trim().orEmpty()
        val friendInfoText = binding.etFriendInfo.text?.toString()?.trim().orEmpty()

        // The signature is stored before any BLE work, so it is kept even when the ID write later
        // fails.
        ProfilePreferences.setSignature(requireContext(), signatureText)

        // An empty field with the ID never read would erase the badge's ID, so only the signature
        // is saved then.
        if (!userIdRead && friendInfoText.isEmpty()) {
            Toast.makeText(requireContext(), R.string.msg_edit_profile_saved, Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }

        // Controls stay disabled until the write callback runs. Success leaves them disabled and
        // pops the screen; failure re-enables them and shows the error message or, lacking one,
        // the exception class name.
        isSaving = true
        setControlsEnabled(enabled = false)

        bleViewModel.setUserId(encodeUserId(friendInfoText)) { result ->
            if (_binding == null) return@setUserId

            isSaving = false
            result.fold(
                onSuccess = {
                    Toast.makeText(
                        requireContext(),
                        R.string.msg_edit_profile_saved,
                        Toast.LENGTH_SHORT
                    ).show()
                    findNavController().popBackStack()
                },
                onFailure = { error ->
                    setControlsEnabled(enabled = true)
                    val detail = error.message ?: error::class.simpleName.orEmpty()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_edit_profile_save_id_failed, detail),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        }
    }

    /**
     * context is null while detached, and then nothing happens. The equality check skips resetting
     * the image when the stored bitmap equals the one already shown. With no stored avatar the
     * default drawable is used.
     */
    private fun loadAvatar() {
        val ctx = context ?: return
        val bitmap = ProfilePreferences.loadAvatarBitmap(ctx)
        val avatarView = binding.ivEditProfileAvatar
        if (bitmap != null) {
            val current = avatarView.drawable
            if (current is BitmapDrawable && current.bitmap == bitmap) return
            avatarView.setImageBitmap(bitmap)
        } else {
            avatarView.setImageResource(R.drawable.avatar_edit_default)
        }
    }

    private fun setControlsEnabled(enabled: Boolean) {
        binding.btnEditProfileConfirm.isEnabled = enabled
        binding.btnEditProfileConfirm.alpha = if (enabled) 1f else 0.5f
        binding.etSignature.isEnabled = enabled
        binding.etFriendInfo.isEnabled = enabled
    }

    /** null-terminated 序列 → String。 */
    private fun decodeUserId(bytes: ByteArray): String {
        // Cuts at the first zero byte: [0x41, 0x42, 0x00, 0x43] decodes to "AB", and an array with
        // no zero byte is decoded whole.
        val nul = bytes.indexOfFirst { it == 0.toByte() }
        val valueBytes = if (nul == -1) bytes else bytes.copyOfRange(0, nul)
        return String(valueBytes, Charsets.UTF_8)
    }

    /** String → UTF-8 bytes。 */
    private fun encodeUserId(value: String): ByteArray = value.toByteArray(Charsets.UTF_8)

    override fun onDestroyView() {
        super.onDestroyView()
        // The callbacks' _binding checks rely on this to skip results that arrive after the view
        // is gone.
        _binding = null
    }
}
