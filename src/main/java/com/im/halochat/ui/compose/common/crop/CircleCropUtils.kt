/*
 * Cuts a circular image out of a bitmap. It clamps the circle's bounding square to the bitmap and
 * copies that square out. It then paints the square through a bitmap shader as a filled circle
 * onto a new transparent ARGB_8888 bitmap of the same size. It returns null when the square is
 * empty or when any step throws.
 */
package com.im.halochat.ui.compose.common.crop

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

object CircleCropUtils {

    /**
     * 根据圆形参数裁剪位图
     */
    fun cropBitmapCircle(
        bitmap: Bitmap,
        cropInfo: CircleCropInfo
    ): Bitmap? {
        return try {
            // 计算裁剪区域（正方形区域，包含圆形）
            val centerX = cropInfo.center.x.toInt()
            val centerY = cropInfo.center.y.toInt()
            val radius = cropInfo.radius.toInt()

            // Center and radius are truncated by toInt, and each edge is clamped into the bitmap.
            // For example, center (100,80) with radius 50 on a 120x200 bitmap gives left 50, top
            // 30, right 120 and bottom 130.
            val left = (centerX - radius).coerceAtLeast(0)
            val top = (centerY - radius).coerceAtLeast(0)
            val right = (centerX + radius).coerceAtMost(bitmap.width)
            val bottom = (centerY + radius).coerceAtMost(bitmap.height)

            val cropWidth = right - left
            val cropHeight = bottom - top
            // The shorter side wins, so that example yields 70, and the square starts at the
            // clamped top-left corner.
            val size = minOf(cropWidth, cropHeight)

            // A circle lying wholly outside the bitmap leaves size zero or negative.
            if (size <= 0) return null

            // 裁剪正方形区域
            val square = Bitmap.createBitmap(
                bitmap,
                left,
                top,
                size,
                size
            )

            // 创建圆形位图
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val paint = Paint().apply {
                isAntiAlias = true
                // Only the square's pixels fill the circle, and the rest of the output stays
                // transparent.
                shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }

            // 绘制圆形
            val radiusF = size / 2f
            canvas.drawCircle(radiusF, radiusF, radiusF, paint)

            output
        } catch (e: Exception) {
            // Any failure, including bad createBitmap bounds, is logged and turned into null.
            e.printStackTrace()
            null
        }
    }

}
