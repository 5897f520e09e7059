// Stand-in for custom-qr-generator's QrCodeDrawable (com.github.alexzhirkevich:custom-qr-generator): the code is encoded with ZXing (com.google.zxing:core) and drawn with the options' shapes, colours and logo.
package com.github.alexzhirkevich.customqrgenerator.vector

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogoShape
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import java.nio.charset.Charset

class QrCodeDrawable(
    data: QrData,
    private val options: QrVectorOptions = createQrVectorOptions {},
    charset: Charset? = null,
) : Drawable() {

    // Unlike the library, whose options carry an error-correction level, this stub offers no such
    // option: it always uses level H when a logo drawable is set and level L otherwise.
    private val matrix = Encoder.encode(
        data.encode(),
        if (options.logo.drawable != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.L,
        mapOf(EncodeHintType.CHARACTER_SET to (charset ?: Charsets.UTF_8).name())
    ).matrix
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var alphaValue = 255

    override fun draw(canvas: Canvas) {
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        if (size <= 0f) return
        val n = matrix.width
        val cell = size / n
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        paint.alpha = alphaValue
        // Finder patterns: 7x7 at three corners, drawn as frame (ring) + ball (3x3 centre).
        val eyes = listOf(0 to 0, n - 7 to 0, 0 to n - 7)
        fun inEye(x: Int, y: Int) = eyes.any { (ex, ey) -> x in ex until ex + 7 && y in ey until ey + 7 }
        val logoSize = if (options.logo.drawable != null) options.logo.size.coerceIn(0f, 0.3f) * size else 0f
        val logoRect = RectF((size - logoSize) / 2, (size - logoSize) / 2, (size + logoSize) / 2, (size + logoSize) / 2)

        options.colors.dark.applyTo(paint, size, size)
        val r = cell * options.shapes.darkPixel.corner
        for (y in 0 until n) for (x in 0 until n) {
            if (matrix.get(x, y).toInt() != 1 || inEye(x, y)) continue
            val cellRect = RectF(x * cell, y * cell, (x + 1) * cell, (y + 1) * cell)
            if (logoSize > 0f && RectF.intersects(cellRect, logoRect)) continue
            canvas.drawRoundRect(cellRect, r, r, paint)
        }
        for ((ex, ey) in eyes) {
            val outer = RectF(ex * cell, ey * cell, (ex + 7) * cell, (ey + 7) * cell)
            val inner = RectF(outer.left + cell, outer.top + cell, outer.right - cell, outer.bottom - cell)
            val fr = 7 * cell * options.shapes.frame.corner
            val path = Path().apply {
                addRoundRect(outer, fr, fr, Path.Direction.CW)
                addRoundRect(inner, fr * 5 / 7, fr * 5 / 7, Path.Direction.CCW)
            }
            options.colors.frame.applyTo(paint, size, size)
            canvas.drawPath(path, paint)
            val ball = RectF(outer.left + 2 * cell, outer.top + 2 * cell, outer.right - 2 * cell, outer.bottom - 2 * cell)
            val br = 3 * cell * options.shapes.ball.corner
            options.colors.ball.applyTo(paint, size, size)
            canvas.drawRoundRect(ball, br, br, paint)
        }
        options.logo.drawable?.let { logo ->
            canvas.save()
            if (options.logo.shape == QrVectorLogoShape.Circle) {
                canvas.clipPath(Path().apply { addOval(logoRect, Path.Direction.CW) })
            }
            logo.setBounds(logoRect.left.toInt(), logoRect.top.toInt(), logoRect.right.toInt(), logoRect.bottom.toInt())
            logo.draw(canvas)
            canvas.restore()
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
