/*
 * Paints a hue and saturation disc with a ring that marks the current colour, and turns touches
 * into a new colour. onSizeChanged builds the disc's shader, onDraw places the ring from color,
 * and onTouchEvent writes color, whose setter triggers a redraw.
 */
package net.elrenix.core.ui.view.colorpicker

import android.content.Context
import android.graphics.*
import android.view.MotionEvent
import android.view.View
import kotlin.math.*

/** A colour wheel: a touch picks the hue by its angle round the centre and the saturation by its distance from it. */
class ColorPickerView(context: Context) : View(context) {
    enum class ColorPickerStyle { WHEEL }

    var style = ColorPickerStyle.WHEEL
    var alphaEnabled = false
    var color = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    // The stops are 0 to 300 degrees plus 360 % 360 = 0, so the sweep closes on red.
    private val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360, 1f, 1f)) }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val marker = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }

    // The gradients depend only on the size, so they are built here rather than on each draw.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // RadialGradient rejects a zero radius, so a view with no area gets no shader; white
        // fading out over the sweep lowers saturation towards the centre.
        if (min(w, h) > 0) paint.shader = ComposeShader(SweepGradient(w / 2f, h / 2f, hues, null),
            RadialGradient(w / 2f, h / 2f, min(w, h) / 2f, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(cx, cy)
        canvas.drawCircle(cx, cy, radius, paint)
        val hsv = FloatArray(3).also { Color.colorToHSV(color, it) }
        val angle = Math.toRadians(hsv[0].toDouble())
        canvas.drawCircle(cx + radius * hsv[1] * cos(angle).toFloat(), cy + radius * hsv[1] * sin(angle).toFloat(), 12f, marker)
    }

    // The current alpha stays when alpha is enabled; otherwise the colour is opaque.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        val hue = (Math.toDegrees(atan2(dy, dx).toDouble()).toFloat() + 360) % 360
        // On a 100×100 view, a touch 25 px below the centre gives hue 90 and saturation 0.5; any
        // touch past the rim caps saturation at 1.
        color = Color.HSVToColor(if (alphaEnabled) Color.alpha(color) else 255, floatArrayOf(hue, min(hypot(dx, dy) * 2 / min(width, height), 1f), 1f))
        return true
    }
}
