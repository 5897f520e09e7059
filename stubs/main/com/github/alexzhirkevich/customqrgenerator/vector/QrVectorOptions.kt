// Stand-in for custom-qr-generator's options builder (com.github.alexzhirkevich:custom-qr-generator).
package com.github.alexzhirkevich.customqrgenerator.vector

import android.graphics.drawable.Drawable
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBallShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogoShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorPixelShape

class QrVectorOptions(
    val logo: Logo,
    val shapes: Shapes,
    val colors: Colors,
) {
    class Logo(val drawable: Drawable?, val size: Float, val shape: QrVectorLogoShape)
    class Shapes(val darkPixel: QrVectorPixelShape, val ball: QrVectorBallShape, val frame: QrVectorFrameShape)
    class Colors(val dark: QrVectorColor, val ball: QrVectorColor, val frame: QrVectorColor)

    /**
     * This builder offers only logo, shapes and colors, while the library's options builder also
     * takes padding and a background; codes drawn from these options therefore get no padding and
     * no background fill.
     */
    class Builder {
        private val logo = LogoBuilder()
        private val shapes = ShapesBuilder()
        private val colors = ColorsBuilder()

        fun logo(block: LogoBuilder.() -> Unit) = logo.block()
        fun shapes(block: ShapesBuilder.() -> Unit) = shapes.block()
        fun colors(block: ColorsBuilder.() -> Unit) = colors.block()

        fun build() = QrVectorOptions(
            Logo(logo.drawable, logo.size, logo.shape),
            Shapes(shapes.darkPixel, shapes.ball, shapes.frame),
            Colors(colors.dark, colors.ball, colors.frame),
        )
    }

    class LogoBuilder {
        var drawable: Drawable? = null
        var size: Float = 0.2f
        var shape: QrVectorLogoShape = QrVectorLogoShape.Default
    }

    class ShapesBuilder {
        var darkPixel: QrVectorPixelShape = QrVectorPixelShape.Default
        var ball: QrVectorBallShape = QrVectorBallShape.Default
        var frame: QrVectorFrameShape = QrVectorFrameShape.Default
    }

    class ColorsBuilder {
        var dark: QrVectorColor = QrVectorColor.Unspecified
        var ball: QrVectorColor = QrVectorColor.Unspecified
        var frame: QrVectorColor = QrVectorColor.Unspecified
    }
}

fun createQrVectorOptions(block: QrVectorOptions.Builder.() -> Unit): QrVectorOptions =
    QrVectorOptions.Builder().apply(block).build()
