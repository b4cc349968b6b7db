/*
 * Lets the user pick a photo or a video, prepares it for the badge and sends the bytes over BLE to
 * a device path. Images go from a picker launcher to UCrop, then scaleCroppedImage writes a square
 * JPEG kept in latestCroppedImage. Videos go from a picker to FFmpegConverter, whose H.264 output
 * is kept in latestConvertedH264 while the original clip loops in the hero TextureView.
 * handleMakeBadgeClick checks isTransferring and the connection, then sends the file that belongs
 * to currentTabMode. LiveData from BLEViewModel drives the header icon, the hero loader and the
 * wave progress. The MediaPlayer, its Surface and the loop runnable are created together in
 * setupMediaPlayer and freed together in releaseMediaPlayer.
 */
package com.taldalia.badge.feature.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.taldalia.badge.R
import com.taldalia.badge.databinding.FragmentHomeBinding
import com.taldalia.badge.feature.home.model.Mode
import com.taldalia.badge.feature.home.ui.adapter.NoEchoSpinnerAdapter
import com.taldalia.badge.viewmodel.BLEViewModel
import com.taldalia.badge.widget.LabeledSeekBar
import com.taldalia.ble.domain.model.BLEConnectionState
import com.taldalia.ble.domain.model.BLEError
import com.taldalia.ble.domain.model.ScanningState
import com.taldalia.ffmpeg.FFmpegConverter
import com.yalantis.ucrop.UCrop

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Hilt injects this fragment, and both view models come from viewModels(), so they are scoped to
 * this fragment rather than to its activity. binding is assigned in onCreateView, and every UI
 * helper below reads it, so none of them may run before that.
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {
    /**
     * Replaced on every onCreateView; callbacks that outlive the view (posted runnables, the media
     * player) are removed in onDestroyView before the view goes away.
     */
    private lateinit var binding: FragmentHomeBinding
    /**
     * Source of connection state, scanning state, errors and transfer progress, and the only path
     * for sending bytes to the badge.
     */
    private val bleViewModel: BLEViewModel by viewModels()
    /**
     * Holds the Manual/Carousel selection; the photo panel buttons only write to it, and the
     * observer repaints them.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    /**
     * Set to true just before sendData and back to false in the send callback or on
     * Disconnected/ConnectionFailed; handleMakeBadgeClick refuses to start a second send while it
     * is true.
     */
    private var isTransferring: Boolean = false
    /**
     * Flipped by the AOD button; in this class it is read only by updateAodDisplayButton to choose
     * the icon.
     */
    private var isAodDisplaySelected: Boolean = false

    /**
     * Non-null only between a successful setupMediaPlayer and the next releaseMediaPlayer; at most
     * one player exists at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Wraps the TextureView's SurfaceTexture for the player and is released together with it.
     */
    private var videoSurface: android.view.Surface? = null
    /**
     * Original picked video, stored before conversion finishes, so it can be set even when
     * conversion fails; restoreHeroContent therefore also requires latestConvertedH264 before
     * replaying it.
     */
    private var latestVideoUri: Uri? = null

    // Track the latest converted H.264 file
    private var latestConvertedH264: File? = null

    /**
     * The counters live in the companion object, so they keep counting across fragment instances
     * for the life of the process and start again at 0 in a new process.
     */
    companion object {
        /**
         * Log tag shared by most log lines in this class; a few image-path logs use their own
         * literal tags.
         */
        const val TAG = "HomeFragment"

        // Target paths on the device
        private const val IMAGE_BASE_PATH = "/sdcard/user/"
        /**
         * Videos go to a different folder from images, so the image and video counters can never
         * produce the same remote path.
         */
        private const val VIDEO_BASE_PATH = "/sdcard/temp/"
        /**
         * The suffixes match what is sent: JPEG bytes from scaleCroppedImage and raw H.264 bytes
         * from the converter.
         */
        private const val IMAGE_FILE_SUFFIX = ".jpg"
        private const val VIDEO_FILE_SUFFIX = ".h264"
        /**
         * The image counter wraps modulo this value, so only names 0 to 199 are used and the 201st
         * send reuses name 0 on the badge.
         */
        private const val MAX_IMAGE_FILE_COUNT = 200
        /**
         * Same wrap for videos; the three-digit padding in nextVideoFilePath covers every value
         * from 000 to 199.
         */
        private const val MAX_VIDEO_FILE_COUNT = 200

        /**
         * getAndUpdate reads and advances in one atomic step, so two callers never receive the
         * same sequence number before a wrap.
         */
        private val imageFileSequence = AtomicInteger(0)
        private val videoFileSequence = AtomicInteger(0)

        /**
         * Returns the current counter value and stores (value + 1) % 200. Example: the first call
         * in a process returns "/sdcard/user/0.jpg" and leaves 1; when the counter is 199 it
         * returns 199 and stores 0. Image names are not zero-padded.
         */
        private fun nextImageFilePath(): String {
            val sequence = imageFileSequence.getAndUpdate { current ->
                (current + 1) % MAX_IMAGE_FILE_COUNT
            }
            return "$IMAGE_BASE_PATH$sequence$IMAGE_FILE_SUFFIX"
        }

        /**
         * Same rotation as nextImageFilePath but with three-digit padding: counter 7 gives
         * "/sdcard/temp/007.h264", and after 199 comes 000.
         */
        private fun nextVideoFilePath(): String {
            val sequence = videoFileSequence.getAndUpdate { current ->
                (current + 1) % MAX_VIDEO_FILE_COUNT
            }
            val sequenceStr = String.format("%03d", sequence)
            return "$VIDEO_BASE_PATH$sequenceStr$VIDEO_FILE_SUFFIX"
        }
    }

    /**
     * One converter per fragment instance; used only by startVideoConversion.
     */
    private val ffmpegConverter = FFmpegConverter()
    /**
     * The scaled JPEG written by scaleCroppedImage, not UCrop's full-size output. It is replaced
     * only when scaling succeeds, so a failed scale keeps the previous file.
     */
    private var latestCroppedImage: File? = null
    /**
     * Written only by switchToTab; decides what handleMakeBadgeClick sends and what
     * restoreHeroContent shows.
     */
    private var currentTabMode = TabMode.PHOTO
    /**
     * Loop period of the preview and length passed to the converter, in seconds.
     * setupVideoModeListeners overwrites it with the seek bar's initial value, so the 5 applies
     * only until then.
     */
    private var selectedVideoDuration = 5  // Default 5 seconds
    /**
     * Bound to the main looper, so the loop runnable runs on the UI thread, the same thread that
     * creates and releases the player.
     */
    private val videoLoopHandler = Handler(Looper.getMainLooper())
    /**
     * Each run restarts playback at 0 and posts itself again one period later, forming a single
     * chain per player. When the player is null or not playing, it neither seeks nor reposts, so
     * the chain ends. Example: with 5 seconds, the video jumps back to its start every 5000 ms, so
     * only the first 5 seconds of a longer clip are seen.
     */
    private val videoLoopRunnable = object : Runnable {
        override fun run() {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.seekTo(0)  // Loop back to start
                    // Posting from inside run keeps one pending post per chain; releaseMediaPlayer
                    // and the seek bar listener remove that post before starting another.
                    videoLoopHandler.postDelayed(this, selectedVideoDuration * 1000L)
                }
            }
        }
    }

    // 自动影藏水波进度效果的 Runnable
    private val hideWaterProgressRunnable = Runnable {
        // Posted by updateWaterProgress 1200 ms after progress reaches 100. It reads binding, so
        // onDestroyView removes it from the view's queue.
        binding.contentHero.waveProgressView.apply {
            visibility = View.GONE
            progress = 0
        }
    }

    // 检查Photo Picker是否可用的辅助方法
    private fun isPhotoPickerAvailable(): Boolean {
        // Chooses between the PickVisualMedia launchers and the GetContent fallbacks for both
        // images and videos.
        return ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(requireContext())
    }

    // MediaStore ActivityResultLauncher for Android API 33+ 新的photo picker方式
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // Launch crop activity
                startCrop(uri)
            } else {
                // A null uri means the picker closed without a choice. All launchers are property
                // initializers, so they are registered while the fragment is being constructed,
                // before it is created, as registerForActivityResult requires.
                Toast.makeText(requireContext(), R.string.error_no_image_selected, Toast.LENGTH_SHORT).show()
            }
        }

    // GetContent ActivityResultLauncher as fallback for older versions
    private val getContentLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // Launch crop activity
                startCrop(uri)
            } else {
                // Same outcome as the photo picker path: a chosen image goes to UCrop, and a
                // cancelled picker shows a toast.
                Toast.makeText(requireContext(), R.string.error_no_image_selected, Toast.LENGTH_SHORT).show()
            }
        }

    // Video picker launcher for Android API 33+
    private val pickVideoLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // Conversion starts at once; the chosen clip is not shown until the converter
                // reports success.
                startVideoConversion(uri)
            } else {
                // A cancelled video pick leaves latestVideoUri and latestConvertedH264 as they
                // were.
                Toast.makeText(requireContext(), "未选择视频", Toast.LENGTH_SHORT).show()
            }
        }

    // GetContent ActivityResultLauncher as fallback for older versions (videos)
    private val getVideoContentLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // The GetContent fallback hands the chosen uri to the same conversion path as the
                // photo picker.
                startVideoConversion(uri)
            } else {
                Toast.makeText(requireContext(), "未选择视频", Toast.LENGTH_SHORT).show()
            }
        }

    // UCrop launcher
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // UCrop.getOutput reads the output uri from the result intent; it is the
                // destinationUri built in startCrop.
                Activity.RESULT_OK -> {
                    val resultUri = result.data?.let { UCrop.getOutput(it) }
                    // Scaling runs before the preview. scaleCroppedImage reports its own failures
                    // with a toast and leaves latestCroppedImage unchanged, and the preview is
                    // still attempted.
                    if (resultUri != null) {
                        // Scale the crop to the size that is sent
                        scaleCroppedImage(resultUri)
                        // Display cropped image in hero area
                        showCroppedImage(resultUri)
                    } else {
                        // RESULT_OK without an output uri is reported as an empty crop result.
                        Toast.makeText(
                            requireContext(),
                            R.string.error_crop_result_empty,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // UCrop's own error code; any other result code, including a cancelled crop, falls
                // through to the empty else branch.
                UCrop.RESULT_ERROR -> {
                    // The format string receives the throwable's message, which itself may be
                    // null.
                    val cropError = result.data?.let { UCrop.getError(it) }
                    if (cropError != null) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_crop_failed, cropError.message),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // Without a throwable, the same string resource is shown without a format
                        // argument.
                        Toast.makeText(requireContext(), R.string.error_crop_failed, Toast.LENGTH_LONG)
                            .show()
                    }
                }

                else -> {
                    // User cancelled, do nothing
                }
            }
        }

    // 权限申请的 ActivityResultLauncher
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allPermissionsGranted = permissions.all { it.value }

            // One dialog covers any number of refused permissions; nothing happens when everything
            // was granted, and nothing is requested again here.
            if (!allPermissionsGranted) {
                // 有权限被拒绝
                showPermissionDeniedDialog()
            }
        }

    /**
     * Inflates the view binding and stores it in binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Observers are registered before listeners, the spinner and the permission request, and the
     * tab is forced to PHOTO on every view creation, so a recreated view always starts on the
     * photo tab.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModels()
        setupClickListeners()
        setupSpinner()
        // Runs on every view creation but launches the system dialog only when some permission is
        // still missing.
        checkAndRequestPermissions(requireContext())

        // Initialize default tab (Photo mode)
        switchToTab(TabMode.PHOTO)
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so callbacks stop when the view is destroyed
     * and never touch an old binding.
     */
    private fun observeViewModels() {
        bleViewModel.connectionState.observe(viewLifecycleOwner) { state ->
            updateConnectionUI(state)
        }

        bleViewModel.scanningState.observe(viewLifecycleOwner) { state ->
            updateScanningUI(state)
        }

        // Null values are skipped, and each handled error is followed by clearError.
        bleViewModel.errorState.observe(viewLifecycleOwner) { error ->
            error?.let {
                handleBLEError(it)
                bleViewModel.clearError()
            }
        }

        // The photo panel buttons only change this value; the repaint happens here.
        homeViewModel.selectedMode.observe(viewLifecycleOwner) { mode ->
            updateButtonStates(mode)
        }

        // The progress value may be null; updateWaterProgress treats null like 0 and hides the
        // wave.
        bleViewModel.transferProgress.observe(viewLifecycleOwner) { progress ->
            updateWaterProgress(progress)
        }
    }

    /**
     * Wires the header, the main button, the tab row and each panel; it runs once per view
     * creation.
     */
    private fun setupClickListeners() {
        // What this button does depends on the current connection state; see
        // handleConnectButtonClick.
        binding.headerLayout.connectDevice.setOnClickListener {
            handleConnectButtonClick()
        }

        // Main generate view button click listener
        binding.btnMakeBadge.setOnClickListener {
            handleMakeBadgeClick()
        }

        // Tab switching listeners
        setupTabListeners()

        // Photo mode listeners
        setupPhotoModeListeners()

        // Video mode listeners
        setupVideoModeListeners()

        // AOD mode listeners
        setupAodModeListeners()
    }


    /**
     * The tab views sit inside an included layout, so they are looked up by id on its root.
     */
    private fun setupTabListeners() {
        binding.tabModeSelector.root.findViewById<View>(R.id.tab_photo).setOnClickListener {
            switchToTab(TabMode.PHOTO)
        }

        binding.tabModeSelector.root.findViewById<View>(R.id.tab_video).setOnClickListener {
            switchToTab(TabMode.VIDEO)
        }

        binding.tabModeSelector.root.findViewById<View>(R.id.tab_aod).setOnClickListener {
            switchToTab(TabMode.AOD)
        }
    }

    /**
     * Manual and Carousel only update homeViewModel; their highlighting is applied through the
     * selectedMode observer, not here.
     */
    private fun setupPhotoModeListeners() {
        binding.contentPhotoMode.root.findViewById<View>(R.id.btn_select_image).setOnClickListener {
            pickImage()
        }

        binding.contentPhotoMode.root.findViewById<View>(R.id.btn_manual).setOnClickListener {
            homeViewModel.setSelectedMode(Mode.MANUAL)
        }

        binding.contentPhotoMode.root.findViewById<View>(R.id.btn_carousel).setOnClickListener {
            homeViewModel.setSelectedMode(Mode.CAROUSEL)
        }
    }

    /**
     * Video picking and the duration slider; the slider changes both the preview loop and the
     * length used by the next conversion.
     */
    private fun setupVideoModeListeners() {
        binding.contentVideoMode.root.findViewById<View>(R.id.btn_select_video).setOnClickListener {
            pickVideo()
        }

        // 设置脉冲滑块监听器
        binding.contentVideoMode.root.findViewById<LabeledSeekBar>(R.id.labeled_seekbar)
            .run {
                // 设置初始值
                selectedVideoDuration = this.value
                // 设置值变化监听
                setOnValueChangedListener { value ->
                    selectedVideoDuration = value
                    // A value already converted is not converted again here; only a conversion
                    // started later uses the new duration.
                    Log.d(TAG, "视频时长选择: ${selectedVideoDuration}秒")

                    // 如果视频正在播放，更新循环时长
                    if (mediaPlayer?.isPlaying == true) {
                        // The pending loop post is removed before a new one is added, otherwise
                        // two chains would run. Example: moving from 5 to 10 at 3 s into playback
                        // restarts the clip and schedules the next jump 10000 ms from now.
                        videoLoopHandler.removeCallbacks(videoLoopRunnable)
                        mediaPlayer?.seekTo(0)  // 重置到开始位置
                        videoLoopHandler.postDelayed(
                            videoLoopRunnable,
                            selectedVideoDuration * 1000L
                        )
                        Log.d(TAG, "更新视频循环时长为: ${selectedVideoDuration}秒")
                    }
                }
            }
    }

    /**
     * The AOD button only toggles local state and its icon; nothing is sent.
     */
    private fun setupAodModeListeners() {
        // AOD display button listener - click to toggle
        val btnAodDisplay = binding.contentAodMode.root.findViewById<ImageView>(R.id.btn_aod_display)
        btnAodDisplay.setOnClickListener {
            // Each tap inverts the flag, so an even number of taps returns to the normal icon.
            isAodDisplaySelected = !isAodDisplaySelected

            // Switch button state image
            updateAodDisplayButton(btnAodDisplay)
        }
    }
    /**
     * Maps the flag to one of two drawables; it has no other effect.
     */
    private fun updateAodDisplayButton(btnAodDisplay: ImageView) {
        if (isAodDisplaySelected) {
            // Set to selected state (ic_aod_mode_selected)
            btnAodDisplay.setImageResource(R.drawable.ic_aod_mode_selected)
        } else {
            // Set to normal state (ic_aod_mode_normal)
            btnAodDisplay.setImageResource(R.drawable.ic_aod_mode_normal)
        }
    }

    /**
     * Resets all three tabs, then styles one and shows only its panel. It does not stop a playing
     * video or change the hero image; restoreHeroContent does that on Connected.
     */
    private fun switchToTab(tabMode: TabMode) {
        currentTabMode = tabMode

        // 获取 Tab 按钮引用
        val tabPhoto = binding.tabModeSelector.root.findViewById<TextView>(R.id.tab_photo)
        val tabVideo = binding.tabModeSelector.root.findViewById<TextView>(R.id.tab_video)
        val tabAod = binding.tabModeSelector.root.findViewById<TextView>(R.id.tab_aod)

        // 默认文字颜色
        val defaultTextColor = Color.parseColor("#333333")

        // 重置所有 Tab 的背景和文字样式
        tabPhoto.setBackgroundResource(R.drawable.bg_tab_unselected)
        // The shader is cleared before setting the color, because a shader on the paint takes
        // precedence over the text color.
        clearGradientText(tabPhoto, defaultTextColor)

        tabVideo.setBackgroundResource(R.drawable.bg_tab_unselected)
        clearGradientText(tabVideo, defaultTextColor)

        tabAod.setBackgroundResource(R.drawable.bg_tab_unselected)
        clearGradientText(tabAod, defaultTextColor)

        // 选中当前 Tab
        when (tabMode) {
            // Each branch sets the selected background and starts the posted gradient for that
            // tab.
            TabMode.PHOTO -> {
                tabPhoto.setBackgroundResource(R.drawable.bg_tab_selected)
                applyGradientText(tabPhoto)
            }
            TabMode.VIDEO -> {
                tabVideo.setBackgroundResource(R.drawable.bg_tab_selected)
                applyGradientText(tabVideo)
            }
            TabMode.AOD -> {
                tabAod.setBackgroundResource(R.drawable.bg_tab_selected)
                applyGradientText(tabAod)
            }
        }

        // 切换内容显示
        binding.contentPhotoMode.root.visibility =
            if (tabMode == TabMode.PHOTO) View.VISIBLE else View.GONE
        // GONE rather than INVISIBLE, so hidden panels take no layout space.
        binding.contentVideoMode.root.visibility =
            if (tabMode == TabMode.VIDEO) View.VISIBLE else View.GONE
        binding.contentAodMode.root.visibility =
            if (tabMode == TabMode.AOD) View.VISIBLE else View.GONE
    }

    /**
     * The gradient spans only the measured text, centered in the view, so the full color range
     * falls on the glyphs instead of the whole tab. Example: a 120 px wide view with 60 px of text
     * gives xOffset 30 and a gradient from x=30 to x=90; CLAMP extends the end colors beyond that.
     */
    private fun applyGradientText(textView: TextView) {
        val startColor = Color.parseColor("#7A1C91")  // 起始颜色 (深紫色)
        val endColor = Color.parseColor("#CF30F7")    // 结束颜色 (浅紫色)

        // Posted so that width is read after layout; before layout it is 0.
        textView.post {
            // 测量文字实际宽度
            val textWidth = textView.paint.measureText(textView.text.toString())
            // The centered position assumes the text is drawn horizontally centered in the view.
            val viewWidth = textView.width.toFloat()

            // 计算文字居中时的起始和结束位置
            val xOffset = if (textWidth > 0) {
                (viewWidth - textWidth) / 2
            } else {
                // Empty text gets no shader, so the tab keeps the plain color set by
                // clearGradientText.
                0f
            }

            val textStartX = xOffset
            val textEndX = xOffset + textWidth

            // Only text with a measurable width gets a shader.
            if (textWidth > 0) {
                // 创建基于文字宽度的线性渐变 Shader
                val shader = LinearGradient(
                    textStartX,
                    0f,  // x0, y0: 起始位置 (文字左边缘)
                    textEndX,
                    0f,    // x1, y1: 结束位置 (文字右边缘)
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
                // The shader is set on the TextView's own paint and stays until clearGradientText
                // removes it.
                textView.paint.shader = shader

                // 重要：强制重绘以显示渐变效果
                textView.invalidate()
            }
        }
    }

    /**
     * Undoes applyGradientText for a tab by removing the paint shader and setting a plain color.
     */
    private fun clearGradientText(textView: TextView, defaultColor: Int) {
        // 清除渐变效果，恢复默认文字颜色
        textView.paint.shader = null
        // setTextColor also triggers a redraw, so no invalidate is needed here.
        textView.setTextColor(defaultColor)
    }

    /**
     * Fills the interval spinner from a string array and remembers the chosen position in
     * SharedPreferences "banner" under "idx". Only the index is stored, so reordering the array
     * changes what a saved index means.
     */
    private fun setupSpinner() {
        val intervalLabels = resources.getStringArray(R.array.carousel_interval_labels).toList()
        val spinner = binding.contentPhotoMode.root.findViewById<Spinner>(R.id.sp_time)
        val timeValue = binding.contentPhotoMode.root.findViewById<TextView>(R.id.text_time_value)
        // The adapter receives the same label list that is later indexed by position.
        spinner.adapter = NoEchoSpinnerAdapter(requireContext(), intervalLabels)

        // 获取 SharedPreferences
        val sp = requireContext().getSharedPreferences("banner", Activity.MODE_PRIVATE)
        // 读取索引并带上默认值
        val lastIndex = sp.getInt("idx", -1)
        // -1 means nothing saved yet, and an index beyond a shortened array is ignored as well; in
        // both cases the spinner keeps its default selection and the label is left as laid out.
        if (lastIndex in intervalLabels.indices) {
            // The label is updated by hand here because the value is restored before the listener
            // is attached.
            spinner.setSelection(lastIndex, /* animate= */false)
            timeValue.text = intervalLabels[lastIndex]
        }

        // Every selection rewrites both the visible label and the stored index.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // pos indexes the same intervalLabels list that was given to the adapter.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                timeValue.text = intervalLabels[pos]
                // 选中时存索引
                sp.edit { putInt("idx", pos) }
            }

            // Spinner requires this override; losing the selection changes neither the label nor
            // the stored index.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Collects only the permissions not yet granted and asks for them in one request. Android 12
     * and later need BLUETOOTH_CONNECT and BLUETOOTH_SCAN; older versions need fine location for
     * BLE scanning.
     */
    private fun checkAndRequestPermissions(context: Context) {
        val permissionsToRequest = mutableListOf<String>()

        // The branch is on the running OS version, so one build asks for different permissions on
        // different devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ permissions
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Needed to connect to the badge and use the GATT connection on Android 12 and
                // later.
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT)
            }

            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Needed to discover the badge on Android 12 and later.
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN)
            }

        } else {
            // Android 11 and below
            if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // On Android 11 and lower, BLE scans return results only with location permission.
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        // When everything is already granted, the launcher is not started and no callback runs.
        if (permissionsToRequest.isNotEmpty()) {
            // The result arrives in permissionLauncher, which shows the settings dialog if any
            // permission was refused.
            permissionLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }

    /**
     * 显示权限被拒绝的对话框，建议用户去设置页面开启权限
     */
    private fun showPermissionDeniedDialog() {
        // The positive button opens this app's system settings page; the negative button only
        // dismisses.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_dialog_title)
            .setMessage(R.string.permission_dialog_message)
            .setPositiveButton(R.string.permission_go_to_settings) { _, _ ->
                // 跳转到应用设置页面
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The "package" scheme with the app's package name selects this app on the
                    // settings screen.
                    data = Uri.fromParts("package", requireActivity().packageName, null)
                }
                // The dialog does not check permissions again after the user returns from
                // settings.
                startActivity(intent)
            }
            .setNegativeButton(R.string.permission_cancel, null)
            .show()
    }

    /**
     * 启动 UCrop 进行图片裁剪。
     *
     * @param sourceUri 源图片 URI
     */
    private fun startCrop(sourceUri: Uri) {
        // 裁剪结果的目标文件
        val tempFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cropped_origin.jpg")
        // A fixed file name, so each crop overwrites the previous full-size crop.
        val destinationUri = Uri.fromFile(tempFile)

        // Free-style cropping lets the user resize the frame, so the result may not be exactly
        // square even with the 1:1 ratio below; scaleCroppedImage scales each axis separately to
        // cover that.
        val options = UCrop.Options().apply {
            setFreeStyleCropEnabled(true)
            setHideBottomControls(false)
            setToolbarTitle(getString(R.string.crop_title))
            // Quality 100 keeps UCrop's JPEG as close as possible to the source before the second
            // compression in scaleCroppedImage.
            setCompressionQuality(100)
        }

        // Caps both sides of UCrop's output; the final send size comes separately from
        // R.integer.image_final_size.
        val targetSize = resources.getDimensionPixelSize(R.dimen.image_crop_max_size)
        // The 1:1 ratio sets the initial frame shape.
        val cropIntent = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(targetSize, targetSize)
            .withOptions(options)
            .getIntent(requireContext())

        // The result is handled by cropLauncher.
        cropLauncher.launch(cropIntent)
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    private fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Decodes the crop, scales it to a square of R.integer.image_final_size and writes a new JPEG.
     * The source file stays in place.
     */
    private fun scaleCroppedImage(uri: Uri) {
        // A single try covers opening, decoding and writing; any exception is logged, a toast is
        // shown and latestCroppedImage keeps its previous value.
        try {
            // 1. 读取原始图像
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            // The content resolver can return null instead of throwing.
            if (inputStream == null) {
                Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT)
                    .show()
                return
            }

            // use closes the stream even on the early return below, because use runs the lambda
            // inside try/finally.
            inputStream.use {
                // Decodes the whole crop at full size before scaling.
                val originalBitmap = android.graphics.BitmapFactory.decodeStream(it)
                // decodeStream returns null when the data is not an image it can decode.
                if (originalBitmap == null) {
                    Toast.makeText(
                        requireContext(),
                        R.string.error_failed_to_load_image,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // 2. 缩放至资源中定义的目标尺寸
                val finalSize = resources.getInteger(R.integer.image_final_size)
                // 计算缩放比例
                val matrix = Matrix()
                // X and Y are scaled separately, so the output is always finalSize by finalSize
                // pixels even if the crop is not exactly square. Example: an 800x800 crop with
                // finalSize 400 scales both axes by 0.5.
                matrix.postScale(finalSize.toFloat() / originalBitmap.width, finalSize.toFloat() / originalBitmap.height)

                // 创建缩放后的bitmap
                val resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)

                // 3. 保存缩放后的图像到外部存储
                val tempFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cropped_466x466.jpg")
                // The output name is fixed and does not depend on finalSize, so every crop
                // overwrites the same file and latestCroppedImage always points to one path.
                FileOutputStream(tempFile).use { outputStream ->
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                }

                // Both bitmaps are recycled only after the JPEG has been written.
                originalBitmap.recycle()
                resizedBitmap.recycle()

                // Debug log
                Log.d("Cropped Image", "Resized image saved to external storage: ${tempFile.absolutePath}")

                // Save the file object for potential data transmission
                latestCroppedImage = tempFile
            }
        } catch (e: Exception) {
            // Exceptions from file output land here too, for example when the external files
            // directory cannot be written.
            Log.e(TAG, "Failed to process image", e)
            Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Locks the main button, reads the whole file into memory, takes the next rotating path and
     * hands both to sendData. The callback may arrive off the UI thread, so it hops through
     * runOnUiThread; if the fragment has no activity by then, nothing in that block runs.
     */
    private fun sendCroppedImageData(croppedFile: File) {
        // The flag is set and the button dimmed before reading and sending, so a second tap during
        // the send is refused.
        isTransferring = true
        updateMakeBadgeButtonState()
        val fileData = croppedFile.readBytes()

        // 使用循环文件路径，确保始终在允许的范围内
        val remotePath = nextImageFilePath()

        bleViewModel.sendData(fileData, remotePath) { result ->
            activity?.runOnUiThread {
                // The flag is cleared on both success and failure before the outcome is reported.
                isTransferring = false
                updateMakeBadgeButtonState()
                if (result.isSuccess) {
                    // 数据发送成功
                    Log.d("Send Data", "图像数据发送成功")
                } else {
                    // Only failures show a toast; success is just logged.
                    Log.e("Send Data", "图像数据发送失败: ${result.exceptionOrNull()?.message}")
                    // 显示错误提示
                    Toast.makeText(requireContext(), R.string.error_image_send_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun pickVideo() {
        if (isPhotoPickerAvailable()) {
            pickVideoLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
        } else {
            getVideoContentLauncher.launch("video/*")
        }
    }

    /**
     * Stores the source uri first, then converts in the fragment's lifecycleScope into a new cache
     * file named with the current time, so each conversion writes a separate file. On success the
     * original clip, not the converted file, is previewed.
     */
    private fun startVideoConversion(videoUri: Uri) {
        latestVideoUri = videoUri

        // 创建输出文件
        val outputFile = File(
            requireContext().cacheDir,
            "converted_${System.currentTimeMillis()}.h264"
        )

        // 显示转换进度UI
        showConversionProgress()

        // 开始转换
        // Cancelled when the fragment is destroyed, so no result reaches a screen that is gone.
        lifecycleScope.launch {
            // Everything from the conversion call to the toasts runs inside one try; failures that
            // arrive as a failed Result and those thrown as exceptions both end with a hidden
            // loader and a toast.
            try {
                // selectedVideoDuration is read once here; moving the slider during conversion
                // does not change this output.
                val result = ffmpegConverter.convertVideoToH264(
                    context = requireContext(),
                    inputUri = videoUri,
                    outputFile = outputFile,
                    durationSeconds = selectedVideoDuration,
                    progressCallback = object : FFmpegConverter.ProgressCallback { override fun onProgress(progress: Int) {
                        // 更新进度显示
                        updateConversionProgress(progress)
                    } }
                )

                // On success latestConvertedH264 takes whatever the result holds, which the send
                // path then checks for null and for existence.
                if (result.isSuccess) {
                    latestConvertedH264 = result.getOrNull()
                    Log.d(
                        TAG,
                        "视频转换成功: ${latestConvertedH264?.absolutePath}, 大小: ${latestConvertedH264?.length()} bytes"
                    )

                    // 隐藏进度，播放视频
                    hideConversionProgress()
                    // The preview plays videoUri, the original clip, looped at
                    // selectedVideoDuration.
                    playVideoInHero(videoUri)

                    Toast.makeText(requireContext(), "视频转换成功", Toast.LENGTH_SHORT).show()
                } else {
                    // The loader is hidden before reporting; latestConvertedH264 keeps any earlier
                    // successful file.
                    hideConversionProgress()
                    val errorMsg = result.exceptionOrNull()?.message ?: "未知错误"
                    Log.e(TAG, "视频转换失败: $errorMsg")
                    Toast.makeText(
                        requireContext(),
                        "视频转换失败: $errorMsg",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends normally and no toast is shown
                // for a destroyed fragment.
                if (e is CancellationException) throw e
                // Any other exception ends like a failed Result: loader hidden, message logged and
                // shown.
                hideConversionProgress()
                Log.e(TAG, "视频转换异常: ${e.message}")
                Toast.makeText(
                    requireContext(),
                    "视频转换失败: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Hides the hero image with INVISIBLE so it keeps its space, and shows the same GIF used while
     * connecting.
     */
    private fun showConversionProgress() {
        // 隐藏默认占位图
        binding.contentHero.ivCircularHero.visibility = View.INVISIBLE

        // 显示GIF加载动画
        binding.contentHero.ivLoaderAnimation.visibility = View.VISIBLE

        // 使用Glide播放GIF动画
        Glide.with(this)
            .asGif()
            .load(R.drawable.ic_device_connecting)
            .into(binding.contentHero.ivLoaderAnimation)
    }

    /**
     * 更新视频转换进度
     * @param progress 转换进度 0-100
     */
    private fun updateConversionProgress(progress: Int) {
        // Progress is only logged; the visible loader does not reflect the percentage.
        Log.d(TAG, "视频转换进度: $progress%")
    }

    /**
     * Only swaps visibility; the Glide GIF request on the loader view stays attached.
     */
    private fun hideConversionProgress() {
        // 显示默认占位图
        binding.contentHero.ivCircularHero.visibility = View.VISIBLE

        // 隐藏GIF加载动画
        binding.contentHero.ivLoaderAnimation.visibility = View.INVISIBLE
    }

    /**
     * Loads the first frame of a video into the hero image. Glide loads asynchronously, so the
     * catch covers only errors while building the request, and the success log is written once the
     * request is queued, not when the frame arrives.
     */
    private fun showVideoThumbnail(videoUri: Uri) {
        try {
            // Use Glide to load video frame
            Glide.with(this)
                .asBitmap()
                .load(videoUri)
                .frame(0) // Get first frame
                .centerCrop()
                .into(binding.contentHero.ivCircularHero)

            Log.d(TAG, "视频缩略图加载成功")
        } catch (e: Exception) {
            Log.e(TAG, "视频缩略图加载失败: ${e.message}")
        }
    }

    // 视频播放效果 播放原视频，按 selectedVideoDuration 秒循环
    private fun playVideoInHero(videoUri: Uri) {
        // Hide image and show video container
        binding.contentHero.ivCircularHero.visibility = View.INVISIBLE
        // The image is hidden and the video container is shown before the player exists, so the
        // container appears while the texture is still being set up.
        binding.contentHero.videoContainer.visibility = View.VISIBLE

        // Make video container have rounded corners
        binding.contentHero.videoContainer.apply {
            // The radius is computed in getOutline from the view's current size. Example: at
            // density 3 it is 48 px.
            outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    val radiusPx = 16f * resources.displayMetrics.density // 16dp 转换为像素
                    outline.setRoundRect(
                        0, 0, view.width, view.height, radiusPx
                    )
                }
            }
            // Makes the TextureView inside the container follow the rounded outline.
            clipToOutline = true
        }

        // Get the TextureView from binding
        val textureView = binding.contentHero.textureVideo

        // Wait for texture to be available
        textureView.surfaceTextureListener = object : android.view.TextureView.SurfaceTextureListener {
            // Called once the TextureView has a SurfaceTexture; each call wraps it in a new
            // Surface for a new player.
            override fun onSurfaceTextureAvailable(
                surface: android.graphics.SurfaceTexture,
                width: Int,
                height: Int,
            ) {
                // Setup media player with the surface texture
                setupMediaPlayer(videoUri, android.view.Surface(surface))
            }

            // Size changes do not rescale the video; adjustVideoScale runs only when the player is
            // prepared.
            override fun onSurfaceTextureSizeChanged(
                surface: android.graphics.SurfaceTexture,
                width: Int,
                height: Int,
            ) {}

            // The player is released before the texture goes away, and returning true lets the
            // TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: android.graphics.SurfaceTexture): Boolean {
                releaseMediaPlayer()
                return true
            }

            // Called for every new frame; nothing is done per frame.
            override fun onSurfaceTextureUpdated(surface: android.graphics.SurfaceTexture) {}
        }

        // If texture is already available, setup immediately
        if (textureView.isAvailable) {
            // If the texture already exists, the listener above will not fire for it, so the
            // player is created here instead.
            setupMediaPlayer(videoUri, android.view.Surface(textureView.surfaceTexture))
        }
    }

    // 独立方法-设置并启动媒体播放器。播放流程 prepareAsync - adjustVideoScale
    private fun setupMediaPlayer(videoUri: Uri, surface: android.view.Surface) {
        // Release existing media player
        releaseMediaPlayer()
        // Kept so releaseMediaPlayer can free this Surface together with the player.
        videoSurface = surface

        // The previous player, its surface and its loop timer were released just above, so at
        // most one player and one loop chain exist.
        try {
            // The player is assigned to mediaPlayer only after apply finishes, so if configuration
            // throws, mediaPlayer stays null.
            mediaPlayer = MediaPlayer().apply {
                setDataSource(requireContext(), videoUri)
                setSurface(surface)
                setVolume(0f, 0f) // Ensure sound is always muted for video playback
                isLooping = false // We'll handle looping manually with duration limit

                // Video dimensions are known only after preparation, so scaling, start and the
                // first loop post all happen here.
                setOnPreparedListener { mp ->
                    adjustVideoScale(mp)
                    mp.start()

                    // Start the loop timer
                    videoLoopHandler.postDelayed(
                        videoLoopRunnable,
                        selectedVideoDuration * 1000L
                    )

                    Log.d(TAG, "视频开始播放，限制为${selectedVideoDuration}秒循环")
                }

                // Returning false means MediaPlayer then calls its completion listener; none is
                // set, so errors only produce a log line.
                setOnErrorListener { _, what, extra ->
                    Log.e(TAG, "视频播放错误: what=$what, extra=$extra")
                    false
                }

                // Returns at once; preparation continues in the background and ends in the
                // prepared listener.
                prepareAsync()
            }
        } catch (e: Exception) {
            // Failures while setting the data source or surface are only logged; no toast is
            // shown.
            Log.e(TAG, "设置MediaPlayer失败: ${e.message}")
        }
    }

    // Hero 播放视频内容自适应优化 - CENTER_CROP功能
    // video scaling (对视频的 [X,Y] 轴的放大和缩小规则)
    private fun adjustVideoScale(mp: MediaPlayer) {
        // A TextureView stretches the video to fill the view, so the wider axis is scaled up to
        // restore its proportions, cropping the excess around the center. Example: 1920x1080 in a
        // 400x400 view gives 1.778 / 1.0 = 1.778 on X; 720x1280 in the same view gives 1.778 on Y.
        val textureView = binding.contentHero.textureVideo

        // 获取视频和TextureView尺寸
        val videoWidth = mp.videoWidth.toFloat()
        val videoHeight = mp.videoHeight.toFloat()
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()

        // Zero dimensions mean the size is not known; the transform is left unchanged.
        if (videoWidth == 0f || videoHeight == 0f) return

        // 计算缩放比例
        val videoAspectRatio = videoWidth / videoHeight
        val scale: Float
        // Compares video aspect with view aspect to pick which axis is scaled.
        if (videoAspectRatio > viewWidth / viewHeight) {
            // 视频较宽，需要裁剪左右
            scale = videoWidth / videoHeight / (viewWidth / viewHeight)
            val matrix = Matrix().apply {
                setScale(
                    scale,
                    1f,
                    viewWidth / 2, // focusX 设为宽度中心
                    viewHeight / 2 // focusY 设为高度中心
                )
            }
            // The focus point is the view's center, so equal amounts are cut from the left and
            // right.
            textureView.setTransform(matrix)
        } else {
            // 视频较高，需要裁剪上下
            scale = videoHeight / videoWidth / (viewHeight / viewWidth)
            val matrix = Matrix().apply {
                setScale(
                    1f,
                    scale,
                    viewWidth / 2,
                    viewHeight / 2
                )
            }
            // Same center focus, cutting equal amounts from the top and bottom.
            textureView.setTransform(matrix)
        }
    }

    /**
     * Removes the loop post first so the runnable cannot reach a released player, then stops if
     * playing, releases, and releases the Surface. With no player it only clears the post and the
     * fields, so callers may invoke it repeatedly.
     */
    private fun releaseMediaPlayer() {
        // Remove pending callbacks
        videoLoopHandler.removeCallbacks(videoLoopRunnable)

        mediaPlayer?.apply {
            // Only a playing player is stopped before release.
            if (isPlaying) {
                stop()
            }
            release()
        }
        // Nulling the field lets the loop runnable and the seek bar listener see that no player
        // exists.
        mediaPlayer = null
        // The Surface is released after the player that drew into it.
        videoSurface?.release()
        videoSurface = null
    }

    /**
     * Ends playback and shows the image view again without changing which image it holds.
     */
    private fun stopVideoAndShowImage() {
        releaseMediaPlayer()
        binding.contentHero.videoContainer.visibility = View.GONE
        binding.contentHero.ivCircularHero.visibility = View.VISIBLE
    }

    // Transmit generated H.264 to device
    private fun sendH264VideoData(h264File: File) {
        // Same sequence as sendCroppedImageData, with the video path counter and a toast on
        // success as well as on failure.
        isTransferring = true
        updateMakeBadgeButtonState()
        val videoData = h264File.readBytes()

        // A failed send still uses up this sequence number.
        val remotePath = nextVideoFilePath()

        // The result is handled on the UI thread, and only when the fragment still has an
        // activity.
        bleViewModel.sendData(videoData, remotePath) { result ->
            activity?.runOnUiThread {
                isTransferring = false
                updateMakeBadgeButtonState()
                if (result.isSuccess) {
                    Log.d(TAG, "视频数据发送成功")
                    Toast.makeText(requireContext(), "视频传输成功", Toast.LENGTH_SHORT).show()
                } else {
                    Log.e(TAG, "视频数据发送失败: ${result.exceptionOrNull()?.message}")
                    Toast.makeText(
                        requireContext(),
                        "视频传输失败: ${result.exceptionOrNull()?.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Main button click handler - checks conditions and sends data based on current tab mode
     */
    private fun handleMakeBadgeClick() {
        // 阻止在传输中再次点击，防止并发传输
        if (isTransferring) {
            // Refuses the tap while a send is running.
            Toast.makeText(requireContext(), "正在传输中，请稍候", Toast.LENGTH_SHORT).show()
            return
        }
        // Check if device is connected
        val connectionState = bleViewModel.connectionState.value
        // The LiveData value is read directly; a null value, meaning no state yet, also counts as
        // not connected.
        if (connectionState !is BLEConnectionState.Connected) {
            Toast.makeText(requireContext(), R.string.error_connect_device_first, Toast.LENGTH_SHORT).show()
            return
        }

        // Handle based on current tab mode
        when (currentTabMode) {
            // The file is checked for existence too, since it lives in external app storage and
            // can be removed outside the app.
            TabMode.PHOTO -> {
                // Check if image has been processed
                if (latestCroppedImage == null || !latestCroppedImage!!.exists()) {
                    // Reached when no crop has been scaled yet or the scaled file is gone.
                    Toast.makeText(requireContext(), R.string.error_select_and_crop_first, Toast.LENGTH_SHORT).show()
                    return
                }
                // Send the processed image data
                sendCroppedImageData(latestCroppedImage!!)
            }
            // Requires a finished conversion; a picked but unconverted video does not count.
            TabMode.VIDEO -> {
                // Check if video has been converted
                if (latestConvertedH264 == null || !latestConvertedH264!!.exists()) {
                    // Also reached when the converted cache file has been removed.
                    Toast.makeText(requireContext(), "请先选择并转换视频", Toast.LENGTH_SHORT).show()
                    return
                }
                // Send the H.264 data
                sendH264VideoData(latestConvertedH264!!)
            }
            // Nothing is sent in AOD mode; only a toast is shown.
            TabMode.AOD -> {
                // AOD mode handling
                Toast.makeText(requireContext(), "AOD模式暂不支持", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Disconnected and ConnectionFailed start a scan and connect, Connected disconnects, and
     * Scanning and Connecting are ignored; updateConnectionUI also disables the button in those
     * two states. Any other value, including null, leads to disconnect.
     */
    private fun handleConnectButtonClick() {
        when (bleViewModel.connectionState.value) {
            is BLEConnectionState.Disconnected -> {
                // A first connection and a retry after failure both go through
                // startBLEDeviceConnection and its checks.
                startBLEDeviceConnection()
            }

            is BLEConnectionState.Connected -> {
                // The disconnect result arrives later through the connectionState observer.
                bleViewModel.disconnect()
            }

            is BLEConnectionState.Scanning -> {
                // 正在扫描中，不能点击
            }

            is BLEConnectionState.Connecting -> {
                // 正在连接中，不能点击
            }

            is BLEConnectionState.ConnectionFailed -> {
                // A retry after a failure starts a fresh scan.
                startBLEDeviceConnection()
            }

            else -> {
                // 处理其他状态，默认为断开连接
                bleViewModel.disconnect()
            }
        }
    }

    /**
     * Checks hardware support, then whether Bluetooth is on, and only then starts the scan;
     * runtime permissions are not checked here.
     */
    private fun startBLEDeviceConnection() {
        // 检查蓝牙支持状态
        if (!bleViewModel.isBLESupported()) {
            Toast.makeText(requireContext(), R.string.error_ble_not_supported, Toast.LENGTH_SHORT).show()
            return
        }

        // Support is checked first, so a device without BLE never gets the "disabled" message.
        if (!bleViewModel.isBluetoothEnabled()) {
            Toast.makeText(requireContext(), R.string.error_bluetooth_disabled, Toast.LENGTH_SHORT).show()
            return
        }
        // 开始扫描和连接
        bleViewModel.scanAndConnectDevice()
    }

    /**
     * Sets the header icon, the header button's enabled state and the hero content for each
     * connection state. Connected restores the tab's content, the two failure states stop video
     * and show the no-connection image, and the two in-progress states show the loader GIF.
     */
    private fun updateConnectionUI(state: BLEConnectionState) {
        when (state) {
            is BLEConnectionState.Connected -> {
                // The connected icon and an enabled button let the next tap disconnect.
                updateConnectionButton(R.drawable.ic_ble_connected)
                Log.d(TAG, "已连接到设备: ${state.deviceName}")
                // Re-enabled because Connecting and Scanning disabled it.
                binding.headerLayout.connectDevice.isEnabled = true

                // 连接成功后重置进度条
                binding.contentHero.ivLoaderAnimation.visibility = View.INVISIBLE
                // Any wave left over from an earlier transfer is hidden before restoring content.
                binding.contentHero.waveProgressView.apply {
                    visibility = View.GONE
                    progress = 0
                }
                // 恢复正常的Hero内容显示（包括视频播放）
                restoreHeroContent()
            }

            is BLEConnectionState.Disconnected -> {
                // The button stays enabled so a tap can start a new connection.
                updateConnectionButton(R.drawable.ic_ble_disconnected)
                Log.d(TAG, "设备已断开连接")
                binding.headerLayout.connectDevice.isEnabled = true
                // The busy flag is cleared here as well as in the send callback, so the main
                // button is usable again after a drop.
                isTransferring = false
                updateMakeBadgeButtonState()
                // 设备断开后恢复默认图片显示，停止视频
                stopVideoAndShowImage()
                binding.contentHero.ivCircularHero.visibility = View.VISIBLE
                // 确保进度条是重置状态
                binding.contentHero.ivLoaderAnimation.visibility = View.INVISIBLE
                binding.contentHero.waveProgressView.apply {
                    visibility = View.GONE
                    progress = 0
                }
                // Replaces any preview; restoreHeroContent reloads the tab's content on the next
                // Connected.
                binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_no_connection)
            }

            is BLEConnectionState.ConnectionFailed -> {
                updateConnectionButton(R.drawable.ic_ble_disconnected)
                // The failure reason is logged here; a user message, if any, comes through
                // errorState.
                Log.e(TAG, "连接失败: ${state.deviceName}, 原因: ${state.reason}")
                binding.headerLayout.connectDevice.isEnabled = true
                isTransferring = false
                updateMakeBadgeButtonState()
                // 连接失败后恢复默认图片显示，停止视频
                stopVideoAndShowImage()
                binding.contentHero.ivCircularHero.visibility = View.VISIBLE
                // 确保进度条是重置状态
                binding.contentHero.ivLoaderAnimation.visibility = View.INVISIBLE
                binding.contentHero.waveProgressView.apply {
                    visibility = View.GONE
                    progress = 0
                }
                binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_no_connection)
            }

            is BLEConnectionState.Connecting -> {
                updateConnectionButton(R.drawable.ic_ble_connecting)
                Log.d(TAG, "正在连接到设备: ${state.deviceName}")
                // Disabled while connecting, matching the ignored state in
                // handleConnectButtonClick.
                binding.headerLayout.connectDevice.isEnabled = false

                // 停止视频播放，显示GIF动画
                stopVideoAndShowImage()
                binding.contentHero.ivCircularHero.visibility = View.INVISIBLE
                // A new Glide load into the same view replaces any earlier request on that view.
                binding.contentHero.ivLoaderAnimation.visibility = View.VISIBLE
                // 确保水波进度初始为隐藏
                binding.contentHero.waveProgressView.apply {
                    visibility = View.GONE
                    progress = 0
                }

                // 使用Glide播放GIF动画
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.ic_device_connecting)
                    .into(binding.contentHero.ivLoaderAnimation)
            }

            is BLEConnectionState.Scanning -> {
                updateConnectionButton(R.drawable.ic_ble_connecting)
                Log.d(TAG, "正在扫描设备...")
                // Disabled while scanning, like Connecting.
                binding.headerLayout.connectDevice.isEnabled = false

                // 停止视频播放，显示GIF动画
                stopVideoAndShowImage()
                binding.contentHero.ivCircularHero.visibility = View.INVISIBLE
                // Same loader as Connecting and video conversion.
                binding.contentHero.ivLoaderAnimation.visibility = View.VISIBLE
                // 确保水波进度初始为隐藏
                binding.contentHero.waveProgressView.apply {
                    visibility = View.GONE
                    progress = 0
                }

                // 使用Glide播放GIF动画
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.ic_device_connecting)
                    .into(binding.contentHero.ivLoaderAnimation)
            }
        }
    }

    // Extracted utility methods for UI updates
    private fun updateScanningUI(state: ScanningState) {
        // Only logs. The when has no else branch, so each ScanningState subtype needs a branch of
        // its own.
        when (state) {
            is ScanningState.Scanning -> {
                // Update UI to show scanning in progress
                Log.d(TAG, "扫描状态: 正在扫描")
            }

            is ScanningState.Idle -> {
                // Update UI to show scanning is idle
                Log.d(TAG, "扫描状态: 空闲")
            }
        }
    }

    /**
     * 根据当前传输状态刷新按钮可用性，防止在传输中触发多次操作
     */
    private fun updateMakeBadgeButtonState() {
        // Called whenever isTransferring changes; 0.5 alpha marks the disabled state.
        binding.btnMakeBadge.apply {
            // isEnabled already blocks clicks; isClickable is kept in step with it.
            isEnabled = !isTransferring
            isClickable = !isTransferring
            alpha = if (isTransferring) 0.5f else 1f
        }
    }

    /**
     * The when is an expression with no else, so every BLEError subtype must map to a message;
     * scan errors include their code and connection errors their reason.
     */
    private fun handleBLEError(error: BLEError) {
        val errorMessage = when (error) {
            is BLEError.BleNotSupported -> getString(R.string.error_ble_not_supported)
            is BLEError.BluetoothDisabled -> getString(R.string.error_bluetooth_disabled)
            is BLEError.PermissionDenied -> getString(R.string.error_ble_permission_denied)
            is BLEError.ScanFailed -> getString(R.string.error_ble_scan_failed, error.errorCode)
            is BLEError.ConnectionFailed -> getString(
                R.string.error_ble_connection_failed,
                error.reason
            )
        }

        // The message is shown briefly and also logged.
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
        Log.e(TAG, "BLE Error: $errorMessage")
    }

    /**
     * Sets only the header icon; the enabled state is set by the caller.
     */
    private fun updateConnectionButton(iconRes: Int) {
        binding.headerLayout.connectDevice.setImageResource(iconRes)
    }

    /**
     * Writes the message to the debug log.
     */
    private fun showConnectionStatus(message: String, colorRes: Int) {
        // 记录连接状态
        Log.d(TAG, "连接状态: $message")
    }

    /**
     * Launch image picker - handles photo picker availability
     */
    private fun pickImage() {
        // Uses the system photo picker when available, otherwise the GetContent intent; both lead
        // to startCrop.
        if (isPhotoPickerAvailable()) {
            pickMediaLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } else {
            // GetContent filters by MIME type, here any image.
            getContentLauncher.launch("image/*")
        }
    }

    /**
     * Show cropped image in hero area
     */
    private fun showCroppedImage(croppedUri: Uri?) {
        // Ensure video player is hidden and image is visible
        stopVideoAndShowImage()

        // Decodes the full cropped file, not the scaled copy written by
        // scaleCroppedImage.
        if (croppedUri != null) {
            // The preview is attempted even when scaleCroppedImage has failed, since it reads
            // UCrop's file directly.
            try {
                // A null stream gets the same toast as a decode failure.
                val inputStream = requireContext().contentResolver.openInputStream(croppedUri)
                if (inputStream == null) {
                    Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT).show()
                    return
                }

                // The stream is closed when the block ends, including when decoding returns null.
                inputStream.use {
                    val bitmap = android.graphics.BitmapFactory.decodeStream(it)
                    if (bitmap != null) {
                        // The decoded bitmap is shown without scaling in code; how it fits is left
                        // to the ImageView.
                        binding.contentHero.ivCircularHero.setImageBitmap(bitmap)
                    } else {
                        Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load cropped image", e)
                Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT).show()
            }
        } else {
            // A null uri is reported like an unreadable image.
            Toast.makeText(requireContext(), R.string.error_failed_to_load_image, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Updates button states based on selected mode
     * @param selectedMode The currently selected mode
     */
    private fun updateButtonStates(selectedMode: Mode) {
        // Both buttons are reset first, so at most one is highlighted; NONE and AOD leave both in
        // their normal state.
        resetAllModes()
        val btnManual = binding.contentPhotoMode.root.findViewById<View>(R.id.btn_manual)
        val btnCarousel = binding.contentPhotoMode.root.findViewById<View>(R.id.btn_carousel)

        val btnManualIcon = binding.contentPhotoMode.root.findViewById<ImageView>(R.id.ic_manual)
        val btnCarouselIcon = binding.contentPhotoMode.root.findViewById<ImageView>(R.id.ic_carousel)

        // Each Mode value carries its own background and icon resource ids.
        when (selectedMode) {
            Mode.MANUAL -> {
                btnManual.setBackgroundResource(selectedMode.selectedBackground)
                btnManualIcon.setImageResource(selectedMode.selectedIcon)
            }

            Mode.CAROUSEL -> {
                btnCarousel.setBackgroundResource(selectedMode.selectedBackground)
                btnCarouselIcon.setImageResource(selectedMode.selectedIcon)
            }

            // No button is highlighted for NONE.
            Mode.NONE -> {
            }

            // AOD has no button in the photo panel.
            Mode.AOD -> {}
        }
    }

    /**
     * Puts both buttons back to the normal resources from their Mode values.
     */
    private fun resetAllModes() {
        val btnManual = binding.contentPhotoMode.root.findViewById<View>(R.id.btn_manual)
        val btnCarousel = binding.contentPhotoMode.root.findViewById<View>(R.id.btn_carousel)

        val btnManualIcon = binding.contentPhotoMode.root.findViewById<ImageView>(R.id.ic_manual)
        val btnCarouselIcon = binding.contentPhotoMode.root.findViewById<ImageView>(R.id.ic_carousel)

        btnManual.setBackgroundResource(Mode.MANUAL.normalBackground)
        btnManualIcon.setImageResource(Mode.MANUAL.normalIcon)
        btnCarousel.setBackgroundResource(Mode.CAROUSEL.normalBackground)
        btnCarouselIcon.setImageResource(Mode.CAROUSEL.normalIcon)
    }

    /**
     * Restore the hero content based on current tab mode
     */
    private fun restoreHeroContent() {
        // Called on Connected. PHOTO shows the scaled file, VIDEO restarts the preview only when a
        // conversion has succeeded, and AOD shows the default icon; any missing or unreadable file
        // falls back to ic_connect_device.
        when (currentTabMode) {
            // The photo tab never plays video, so playback is stopped first.
            TabMode.PHOTO -> {
                // Restore cropped image for photo mode
                stopVideoAndShowImage() // 确保视频播放停止
                // The scaled file is shown here, not the full crop shown after cropping.
                latestCroppedImage?.let { croppedFile ->
                    if (croppedFile.exists()) {
                        try {
                            // decodeFile returns null for unreadable data, which leads to the
                            // default icon.
                            val bitmap = android.graphics.BitmapFactory.decodeFile(croppedFile.absolutePath)
                            if (bitmap != null) {
                                binding.contentHero.ivCircularHero.setImageBitmap(bitmap)
                            } else {
                                binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "恢复裁剪图片失败", e)
                            binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
                        }
                    } else {
                        binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
                    }
                } ?: run {
                    binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
                }
            }
            // Both the source uri and the converted file must be present, so a failed conversion
            // leaves the tab on the default icon.
            TabMode.VIDEO -> {
                // For video mode, restore video playback if video was selected
                if (latestVideoUri != null && latestConvertedH264 != null) {
                    // 恢复视频播放
                    playVideoInHero(latestVideoUri!!)
                } else {
                    // No video selected, show default icon
                    stopVideoAndShowImage() // 确保视频播放停止
                    binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
                }
            }
            // AOD has no content to restore.
            TabMode.AOD -> {
                // For AOD mode, show default icon
                stopVideoAndShowImage() // 确保视频播放停止
                binding.contentHero.ivCircularHero.setImageResource(R.drawable.ic_connect_device)
            }
        }
        // Ensure ivCircularHero is visible
        binding.contentHero.ivCircularHero.visibility = View.VISIBLE
    }


    // 工具方法：安全地获取 Drawable
    private fun getDrawable(resId: Int): Drawable? {
        // Goes through AppCompatResources, which also inflates vector drawables on older API
        // levels.
        return AppCompatResources.getDrawable(requireContext(), resId)
    }

    /**
     * Update water progress UI
     */
    private fun updateWaterProgress(progress: Int?) {
        // Shows transfer progress on the wave view. Each update first cancels a pending auto-hide,
        // clamps the value, hides the view at 0 or less, and schedules a hide 1200 ms after 100.
        // Example: 57 shows 57, 150 is clamped to 100 and hides 1.2 s later, and null hides at
        // once.
        binding.contentHero.waveProgressView.apply {
            // 移除可能存在的自动隐藏回调，防止与新的状态冲突
            removeCallbacks(hideWaterProgressRunnable)

            // Null becomes 0 and values are limited to 0..100.
            val safeProgress = progress?.coerceIn(0, 100) ?: 0
            // Zero or less hides at once and clears the level.
            if (safeProgress <= 0) {
                this.progress = 0 // 重置进度，避免残留
                visibility = View.GONE
                return
            }

            // Visibility is changed only when needed.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }

            // progress, not this.progress, would mean the same here, but this. distinguishes it
            // from the parameter of the same name.
            this.progress = safeProgress

            // Values from 0 up to 99 keep the view visible until a later update.
            if (safeProgress >= 100) {
                postDelayed(hideWaterProgressRunnable, 1200)
            }
        }
    }

    /**
     * Runs when this fragment instance is destroyed, after onDestroyView. It disconnects only if
     * bleViewModel reports a connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clean up BLE connection when fragment is destroyed
        if (bleViewModel.isConnected) {
            bleViewModel.disconnect()
        }
    }

    /**
     * Runs before super so binding and the views are still usable: the player, its Surface and its
     * loop post are released, the wave's auto-hide is removed, and the loader's Glide request is
     * cleared.
     */
    override fun onDestroyView() {
        // Clean up video resources
        releaseMediaPlayer()

        // Remove any pending callbacks
        binding.contentHero.waveProgressView.removeCallbacks(hideWaterProgressRunnable)
        // Errors while clearing the Glide request are only logged, so super.onDestroyView still
        // runs.
        try {
            Glide.with(this).clear(binding.contentHero.ivLoaderAnimation)
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing Glide resources", e)
        }
        // Called last, after every use of binding in this method.
        super.onDestroyView()
    }

    /**
     * Tab mode enum
     */
    private enum class TabMode {
        /**
         * Each value selects one tab, one content panel, what the main button sends and how
         * restoreHeroContent fills the hero.
         */
        PHOTO, VIDEO, AOD
    }
}
