// Stand-in for custom-qr-generator's vector styles (com.github.alexzhirkevich:custom-qr-generator): colours and shapes of a code.
package com.github.alexzhirkevich.customqrgenerator.vector.style

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

/**
 * Only solid colours and linear gradients exist in this stub, while the library also offers radial
 * and sweep gradients.
 */
sealed interface QrVectorColor {
    fun applyTo(paint: Paint, width: Float, height: Float)

    data class Solid(val color: Int) : QrVectorColor {
        override fun applyTo(paint: Paint, width: Float, height: Float) {
            paint.shader = null
            paint.color = color
        }
    }

    data class LinearGradient(val colors: List<Pair<Float, Int>>, val orientation: Orientation) : QrVectorColor {
        enum class Orientation { Vertical, Horizontal, LeftDiagonal, RightDiagonal }

        override fun applyTo(paint: Paint, width: Float, height: Float) {
            val (x0, y0, x1, y1) = when (orientation) {
                Orientation.Vertical -> listOf(0f, 0f, 0f, height)
                Orientation.Horizontal -> listOf(0f, 0f, width, 0f)
                Orientation.LeftDiagonal -> listOf(0f, 0f, width, height)
                Orientation.RightDiagonal -> listOf(width, 0f, 0f, height)
            }
            paint.color = Color.BLACK
            paint.shader = android.graphics.LinearGradient(
                x0, y0, x1, y1, colors.map { it.second }.toIntArray(), colors.map { it.first }.toFloatArray(), Shader.TileMode.CLAMP
            )
        }
    }

    companion object {
        val Unspecified: QrVectorColor = Solid(Color.BLACK)
    }
}

/** corner: 0 square .. 0.5 fully round, as a share of a module's (or ball's, frame's) side. */
sealed class QrVectorPixelShape(val corner: Float) {
    object Default : QrVectorPixelShape(0f)
    class RoundCorners(corner: Float) : QrVectorPixelShape(corner)
}

sealed class QrVectorBallShape(val corner: Float) {
    object Default : QrVectorBallShape(0f)
    class RoundCorners(corner: Float) : QrVectorBallShape(corner)
}

sealed class QrVectorFrameShape(val corner: Float) {
    object Default : QrVectorFrameShape(0f)
    class RoundCorners(corner: Float) : QrVectorFrameShape(corner)
}

sealed class QrVectorLogoShape {
    object Default : QrVectorLogoShape()
    object Circle : QrVectorLogoShape()
}
