/*
 * Shows the profile screen: a signature painted with a horizontal colour gradient, an avatar from
 * ProfilePreferences, a three-column grid of five fixed badge drawables, and a user ID read over
 * BLE. The BLEViewModel connection state drives the interactive parts. Each state change updates
 * bleConnected, dims or restores the signature and avatar areas, and either requests the ID or
 * shows a placeholder. onResume reloads the signature and avatar, so edits made on the edit screen
 * appear on return.
 */
package com.taldalia.badge.feature.profile

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.badge.R
import com.taldalia.badge.databinding.FragmentProfileBinding
import com.taldalia.badge.feature.home.ui.adapter.ImageGridAdapter
import com.taldalia.badge.viewmodel.BLEViewModel
import com.taldalia.ble.domain.model.BLEConnectionState
import dagger.hilt.android.AndroidEntryPoint
import kotlin.text.Charsets

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!
    private val bleViewModel: BLEViewModel by viewModels()

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ImageGridAdapter
    private lateinit var sampleImageIds: List<Int>
    /**
     * Holds the last observed connection state; navigateToEdit and
     * updateSignatureAreaInteractivity read it.
     */
    private var bleConnected = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载profile页面的配置
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvProfileIdTitle.text = ProfilePreferences.getSignature(requireContext())
        // The gradient width is derived from the text length, so it must run after the text is
        // set.
        applySignatureGradient()
        loadAvatar()
        binding.llProfileId.setOnClickListener { navigateToEdit() }
        binding.flProfileAvatar.setOnClickListener { navigateToEdit() }

        sampleImageIds = listOf(
            R.drawable.badge_sample_1,
            R.drawable.badge_sample_2,
            R.drawable.badge_sample_3,
            R.drawable.badge_sample_4,
            R.drawable.badge_sample_5
        )

        // 获取RecyclerView
        recyclerView = binding.listProfileImages

        // 设置为网格布局，每行3列
        val layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.layoutManager = layoutManager

        // 创建适配器
        adapter = ImageGridAdapter(requireContext(), sampleImageIds)
        recyclerView.adapter = adapter

        observeUserId()
    }

    private fun observeUserId() {
        // Bound to viewLifecycleOwner, so observation ends at onDestroyView; LiveData also
        // delivers the current state when the observer becomes active.
        bleViewModel.connectionState.observe(viewLifecycleOwner) { state ->
            bleConnected = state is BLEConnectionState.Connected
            updateSignatureAreaInteractivity()
            if (state is BLEConnectionState.Connected) {
                binding.tvProfileIdName.text = "ID:读取中…"
                // The callback can arrive after the view is destroyed, so it checks _binding first
                // to avoid the throwing binding getter.
                bleViewModel.getUserId { result ->
                    if (_binding == null) return@getUserId
                    binding.tvProfileIdName.text = if (result.isSuccess) {
                        "ID:" + decodeUserId(result.getOrThrow())
                    } else {
                        "ID:读取失败"
                    }
                }
            } else {
                binding.tvProfileIdName.text = "ID:--"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onViewCreated on first display, so this repeats that work once;
        // the guard skips it when no view exists.
        if (_binding != null) {
            binding.tvProfileIdTitle.text = ProfilePreferences.getSignature(requireContext())
            applySignatureGradient()
            loadAvatar()
        }
    }

    private fun loadAvatar() {
        val ctx = context ?: return
        val bitmap = ProfilePreferences.loadAvatarBitmap(ctx)
        val iv = binding.ivProfileAvatar
        if (bitmap != null) {
            val current = iv.drawable
            // Compares by identity: it skips resetting only when the drawable already wraps this
            // exact Bitmap instance.
            if (current is BitmapDrawable && current.bitmap === bitmap) return
            iv.setImageBitmap(bitmap)
        } else {
            iv.setImageResource(R.drawable.default_avatar)
        }
    }

    private fun applySignatureGradient() {
        val paint = binding.tvProfileIdTitle.paint
        val textSize = paint.textSize
        val textLength = binding.tvProfileIdTitle.text?.length ?: 0
        if (textLength == 0) return
        // Approximates the text width as textSize times the character count. For example, 20px
        // text with 6 characters gives 120px; with CLAMP, anything drawn past that point takes the
        // last colour.
        val width = textSize * textLength
        // Passing null positions spreads the ten colours evenly from 0 to width.
        val shader = LinearGradient(
            0f, 0f, width, 0f,
            intArrayOf(
                Color.parseColor("#1260B0"),
                Color.parseColor("#2379BC"),
                Color.parseColor("#5AC9E0"),
                Color.parseColor("#70E9EF"),
                Color.parseColor("#7ECBEA"),
                Color.parseColor("#91A3E3"),
                Color.parseColor("#9893E0"),
                Color.parseColor("#B697E1"),
                Color.parseColor("#D89CE2"),
                Color.parseColor("#E59EE2")
            ),
            null,
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
        binding.tvProfileIdTitle.invalidate()
    }

    private fun updateSignatureAreaInteractivity() {
        // Only alpha changes; taps still register, and navigateToEdit enforces the connection
        // requirement.
        binding.llProfileId.alpha = if (bleConnected) 1f else 0.6f
        binding.flProfileAvatar.alpha = if (bleConnected) 1f else 0.6f
    }

    private fun navigateToEdit() {
        if (!bleConnected) {
            // Rejects the edit while disconnected, since the profile edit needs the badge.
            Toast.makeText(requireContext(), R.string.error_edit_profile_need_connect, Toast.LENGTH_SHORT).show()
            return
        }
        findNavController().navigate(R.id.action_profile_to_edit_profile)
    }

    // Bytes up to the first zero byte, decoded as UTF-8
    private fun decodeUserId(bytes: ByteArray): String {
        // Stops at the first zero byte. For example, bytes 41 42 00 43 keep 41 42 and decode to
        // "AB"; a leading zero byte or empty input yields "--".
        val valid = bytes.takeWhile { it != 0.toByte() }
        return if (valid.isEmpty()) "--" else String(valid.toByteArray(), Charsets.UTF_8)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }
}
