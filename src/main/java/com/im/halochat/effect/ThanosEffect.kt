package com.im.halochat.effect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.random.Random

/**
 * The "dust" deletion effect: a snapshot of a message is cut into small pieces that drift away
 * and fade out. The matrix maps the unit square onto where the snapshot sits in this view.
 */
class ThanosEffect(context: Context, private val onFinished: () -> Unit) : View(context) {

    private class Particle(val src: Rect, val dst: RectF, val delay: Float, val dx: Float, val dy: Float)

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var bitmap: Bitmap? = null
    private var particles: List<Particle> = emptyList()
    private var progress = 0f
    private var animator: ValueAnimator? = null

    /**
     * Starts the effect: onDispersed runs as soon as the pieces are shown (the original view can
     * go), onDone when they are all gone.
     */
    fun animate(matrix: Matrix, bitmap: Bitmap, onDispersed: Runnable, onDone: () -> Unit) {
        this.bitmap = bitmap
        val target = RectF(0f, 0f, 1f, 1f).also { matrix.mapRect(it) }
        val cell = PARTICLE_PX
        val list = ArrayList<Particle>()
        val sx = target.width() / bitmap.width
        val sy = target.height() / bitmap.height
        var y = 0
        while (y < bitmap.height) {
            var x = 0
            while (x < bitmap.width) {
                val src = Rect(x, y, minOf(x + cell, bitmap.width), minOf(y + cell, bitmap.height))
                val dst = RectF(target.left + src.left * sx, target.top + src.top * sy, target.left + src.right * sx, target.top + src.bottom * sy)
                // Pieces on the left go first, so the message crumbles from one side.
                val delay = (x.toFloat() / bitmap.width) * 0.5f + Random.nextFloat() * 0.2f
                list.add(Particle(src, dst, delay, Random.nextFloat() * 60f + 20f, -(Random.nextFloat() * 80f + 20f)))
                x += cell
            }
            y += cell
        }
        particles = list
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION_MS
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    particles = emptyList()
                    invalidate()
                    onDone()
                    onFinished()
                }
            })
            start()
        }
        onDispersed.run()
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = bitmap ?: return
        for (p in particles) {
            // Each piece waits for its delay, then moves and fades over the rest of the time.
            val t = ((progress - p.delay) / (1f - 0.7f)).coerceIn(0f, 1f)
            if (t >= 1f) continue
            paint.alpha = ((1f - t) * 255).toInt()
            val dst = RectF(p.dst)
            dst.offset(p.dx * t, p.dy * t)
            canvas.drawBitmap(bmp, p.src, dst, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val PARTICLE_PX = 6
        private const val DURATION_MS = 1200L

        /**
         * Whether the effect can run here (it draws with a software canvas, so always).
         */
        fun supports(): Boolean = true
    }
}
