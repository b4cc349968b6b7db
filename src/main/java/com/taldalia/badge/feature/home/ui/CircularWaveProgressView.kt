/*
 * Draws a round progress gauge filled with moving water: a background disc, a gradient wave
 * clipped to the circle whose level rises with progress, and a border ring on top. onSizeChanged
 * sets the wave's height and length and builds the gradient, and a repeating ValueAnimator slides
 * the wave sideways, redrawing each frame. The animator runs only while the view is sized, visible
 * and above zero progress, and it is cancelled on detach, on hiding or when progress drops to
 * zero.
 */
package com.taldalia.badge.feature.home.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.taldalia.badge.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

class CircularWaveProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.wave_progress_border_width)
    }

    /**
     * Reused across frames and reset before each rebuild in onDraw.
     */
    private val circlePath = Path()
    private val wavePath = Path()

    /**
     * Fill fraction from 0 to 1; at 0 the animator stays stopped.
     */
    private var progressValue: Float = 0f
    private var waveAmplitude: Float = 0f
    /**
     * Stays 0 until the first size change, which keeps maybeStartWaveAnimator from starting early.
     */
    private var waveLength: Float = 0f
    /**
     * Horizontal phase offset in pixels, driven from 0 to waveLength by the animator.
     */
    private var waveShift: Float = 0f
    private var waveAnimator: ValueAnimator? = null
    private var gradientColors: IntArray = intArrayOf(
        0x66C7E6FF,
        0x66A8D4FF,
        0x668ABFFF
    )

    init {
        initFromAttributes(attrs)
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        val backgroundColor = ContextCompat.getColor(context, R.color.wave_progress_background)
        val borderColor = ContextCompat.getColor(context, R.color.wave_progress_border)

        backgroundPaint.color = backgroundColor
        borderPaint.color = borderColor
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        maybeStartWaveAnimator()
    }

    override fun onDetachedFromWindow() {
        stopWaveAnimator()
        super.onDetachedFromWindow()
    }

    /**
     * Runs when this view or an ancestor changes visibility; anything other than VISIBLE stops the
     * animator.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            maybeStartWaveAnimator()
        } else {
            stopWaveAnimator()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skipping zero sizes keeps waveLength above 0, so the angular frequency in buildWavePath
        // stays finite.
        if (w <= 0 || h <= 0) return
        // Amplitude is 4% of height, so h=200 swings 8px around the water level; waveLength equal
        // to width puts exactly one sine period across the view.
        waveAmplitude = h * 0.04f
        waveLength = w.toFloat()
        updateShader(h)
        maybeStartWaveAnimator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return

        // The circle fits the shorter side, so a 300x200 view gets radius 100 centred at
        // (150,100).
        val radius = min(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f

        circlePath.reset()
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW)

        canvas.drawCircle(cx, cy, radius, backgroundPaint)

        // save/restore limits the circular clip to the wave, so the border drawn afterwards is not
        // clipped.
        canvas.save()
        canvas.clipPath(circlePath)

        // Measured down from the top over the full view height: progress 0.25 with height 200 puts
        // the water at y=150.
        val waterLevel = height * (1f - progressValue)
        buildWavePath(waterLevel)
        canvas.drawPath(wavePath, wavePaint)
        canvas.restore()

        // Insetting by half the stroke width keeps the whole border ring inside the circle's
        // radius.
        canvas.drawCircle(cx, cy, radius - borderPaint.strokeWidth / 2f, borderPaint)
    }

    private fun buildWavePath(waterLevel: Float) {
        val localWidth = width
        val localHeight = height
        if (localWidth <= 0 || localHeight <= 0) return

        val angularFrequency = (2 * Math.PI / waveLength).toFloat()
        wavePath.reset()
        // Starts at bottom-left, traces the wave left to right, then drops to bottom-right and
        // closes, which encloses the water area.
        wavePath.moveTo(0f, localHeight.toFloat())

        // Caps segments at MAX_WAVE_POINTS: width 1080 gives 240 segments of 4.5px, width 100
        // gives 100 segments of 1px.
        val step = min(localWidth, MAX_WAVE_POINTS)
        for (i in 0..step) {
            val x = i * (localWidth.toFloat() / step)
            val y = waterLevel + waveAmplitude *
                    sin((x + waveShift) * angularFrequency)
            wavePath.lineTo(x, y)
        }

        wavePath.lineTo(localWidth.toFloat(), localHeight.toFloat())
        wavePath.close()
    }

    var progress: Int
        get() = (progressValue * 100).roundToInt()
        set(percent) {
            // Out-of-range input is clamped, so 150 stores 1.0 and -5 stores 0.
            val clamped = percent.coerceIn(0, 100)
            val newValue = clamped / 100f
            // Changes under 0.1% are ignored, so setting the same percent again neither redraws
            // nor touches the animator.
            if (abs(newValue - progressValue) < 0.001f) {
                return
            }
            progressValue = newValue
            if (progressValue <= 0f || visibility != VISIBLE) {
                stopWaveAnimator()
            } else {
                maybeStartWaveAnimator()
            }
            invalidate()
        }

    fun setGradientColors(colors: IntArray) {
        // Empty arrays are ignored; otherwise the caller's array is kept and used for every later
        // shader build.
        if (colors.isEmpty()) return
        gradientColors = colors
        // Before the first layout height is 0, so updateShader returns early and onSizeChanged
        // applies the colors later.
        updateShader(height)
        invalidate()
    }

    private fun maybeStartWaveAnimator() {
        // Prevents a second animator while one is running, and prevents starting before sizing or
        // with nothing to fill.
        if (waveAnimator?.isRunning == true || progressValue <= 0f || waveLength <= 0f) {
            return
        }
        // Each 2 s cycle shifts the wave by one full wavelength, so the jump back to 0 lands on an
        // identical sine phase and looks continuous.
        waveAnimator = ValueAnimator.ofFloat(0f, waveLength).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                waveShift = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopWaveAnimator() {
        // Nulling the field lets the next start build a new animator using the current waveLength.
        waveAnimator?.cancel()
        waveAnimator = null
    }

    private fun updateShader(height: Int) {
        if (height <= 0) return
        // Vertical gradient over the full height; null positions spread the colors evenly, and
        // CLAMP extends the edge colors.
        wavePaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            gradientColors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    private companion object {
        private const val MAX_WAVE_POINTS = 240
    }
}
