/*
 * Custom View drawing a horizontal track, a round thumb and a label such as "5s" above the thumb,
 * for choosing an integer between a minimum and maximum read from XML attributes. onMeasure,
 * onDraw and the touch path share one geometry: the track runs from paddingLeft plus thumbRadius
 * to the width minus paddingRight minus thumbRadius, with the label and a gap above the thumb.
 * Touches map x onto the nearest step and update value, and the listener is called only when the
 * step changes.
 */
package com.taldalia.badge.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.taldalia.badge.R
import kotlin.math.roundToInt

/**
 * Horizontal slider with its value drawn above the thumb (e.g. "5s"), used to pick the video
 * duration in seconds.
 */
class LabeledSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val minValue: Int
    private val maxValue: Int
    private val thumbRadius: Float
    /**
     * Space between the bottom of the label and the top of the thumb.
     */
    private val labelGap: Float = dp(4f)

    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /**
     * Invoked only from touch updates; setting value from code does not reach it.
     */
    private var listener: ((Int) -> Unit)? = null

    /**
     * Current value, clamped to min..max. Setting it from code redraws without notifying the
     * listener.
     */
    var value: Int = 0
        set(newValue) {
            field = newValue.coerceIn(minValue, maxValue)
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LabeledSeekBar)
        try {
            minValue = a.getInt(R.styleable.LabeledSeekBar_lsb_minValue, 1)
            // A maximum below the minimum is raised to it, so min 5 and max 3 give the
            // single-value range 5..5.
            maxValue = a.getInt(R.styleable.LabeledSeekBar_lsb_maxValue, 10).coerceAtLeast(minValue)
            thumbRadius = a.getDimension(R.styleable.LabeledSeekBar_lsb_thumbRadius, dp(10f))
            val trackHeight = a.getDimension(R.styleable.LabeledSeekBar_lsb_trackHeight, dp(4f))
            inactivePaint.strokeWidth = trackHeight
            activePaint.strokeWidth = trackHeight
            inactivePaint.color = a.getColor(R.styleable.LabeledSeekBar_lsb_trackInactiveColor, 0xFFE0E0E0.toInt())
            activePaint.color = a.getColor(R.styleable.LabeledSeekBar_lsb_trackActiveColor, 0xFF3D7BFF.toInt())
            thumbPaint.color = a.getColor(R.styleable.LabeledSeekBar_lsb_thumbColor, 0xFF3D7BFF.toInt())
            labelPaint.color = a.getColor(R.styleable.LabeledSeekBar_lsb_labelTextColor, Color.DKGRAY)
            labelPaint.textSize = a.getDimension(R.styleable.LabeledSeekBar_lsb_labelTextSize, dp(12f))
            // Goes through the setter, so the default 5 is clamped into range: with min 1 and max
            // 3 it becomes 3. It must come after minValue and maxValue are set.
            value = a.getInt(R.styleable.LabeledSeekBar_lsb_value, 5)
        } finally {
            // Recycled in finally, so the typed array is released even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    fun setOnValueChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Ascent is negative, so descent minus ascent is the full positive text height.
     */
    private fun labelHeight(): Float = labelPaint.fontMetrics.let { it.descent - it.ascent }

    private fun trackStart(): Float = paddingLeft + thumbRadius

    /**
     * Both ends are inset by thumbRadius so the thumb at either extreme stays inside the padding.
     */
    private fun trackEnd(): Float = width - paddingRight - thumbRadius

    private fun thumbX(): Float {
        // A single-value range puts the thumb at trackStart instead of dividing by zero; min 1,
        // max 10, value 5 gives fraction 4/9, about 0.44.
        val fraction = if (maxValue == minValue) 0f
        else (value - minValue).toFloat() / (maxValue - minValue)
        return trackStart() + fraction * (trackEnd() - trackStart())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Label above, then a gap, then the thumb's full diameter.
        val desired = paddingTop + paddingBottom + labelHeight() + labelGap + 2 * thumbRadius
        // Width takes what the parent offers; height asks for desired, e.g. zero padding, a 16px
        // label, a 4px gap and a 10px radius give 40px, which an AT_MOST limit can cap and EXACTLY
        // overrides.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desired.roundToInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centre line of track and thumb, one radius below the label and gap, matching the height
        // onMeasure asked for.
        val cy = paddingTop + labelHeight() + labelGap + thumbRadius
        val x = thumbX()
        // The inactive track is drawn full length first, then the active part from the start to
        // the thumb over it.
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, inactivePaint)
        canvas.drawLine(trackStart(), cy, x, cy, activePaint)
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint)
        // A baseline of paddingTop minus the negative ascent puts the label's top at paddingTop,
        // centred on the thumb by CENTER alignment.
        canvas.drawText("${value}s", x, paddingTop - labelPaint.fontMetrics.ascent, labelPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over the drag once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                updateFromTouch(event.x)
            }
            MotionEvent.ACTION_MOVE -> updateFromTouch(event.x)
            MotionEvent.ACTION_UP -> {
                updateFromTouch(event.x)
                // Each completed press-and-release counts as one click, so click listeners and
                // accessibility see it.
                performClick()
            }
            // A cancelled gesture keeps whatever value the earlier events already applied.
            MotionEvent.ACTION_CANCEL -> Unit
            else -> return super.onTouchEvent(event)
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * Maps x to the nearest step between min and max and notifies the listener on a change.
     */
    private fun updateFromTouch(x: Float) {
        // At least 1, so a view narrower than two thumb radii neither divides by zero nor inverts
        // the mapping.
        val span = (trackEnd() - trackStart()).coerceAtLeast(1f)
        val fraction = ((x - trackStart()) / span).coerceIn(0f, 1f)
        // Rounds to the nearest step: with min 1 and max 10 on a 900px track, x 450px from the
        // start gives 0.5 × 9 = 4.5, which rounds to 5, so the value is 6.
        val newValue = minValue + (fraction * (maxValue - minValue)).roundToInt()
        // Moves that stay on the same step change nothing and do not call the listener.
        if (newValue != value) {
            value = newValue
            listener?.invoke(newValue)
        }
    }
}
