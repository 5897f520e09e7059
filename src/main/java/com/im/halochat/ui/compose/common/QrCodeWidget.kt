/*
 * Renders a string as a styled QR code in Compose by hosting an ImageView that shows a vector QR
 * drawable. QrCodeWidget builds the style options, remembered per context and color, and then sets
 * a new drawable built from the content in the view's update step. BlackQrCodeWidget only changes
 * the default color.
 */
package com.im.halochat.ui.compose.common

import android.graphics.Color
import android.widget.ImageView
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.github.alexzhirkevich.customqrgenerator.QrData
import com.github.alexzhirkevich.customqrgenerator.vector.QrCodeDrawable
import com.github.alexzhirkevich.customqrgenerator.vector.createQrVectorOptions
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBallShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogoShape
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorPixelShape
import com.im.halochat.R

@Composable
fun QrCodeWidget(
    content: String,
    modifier: Modifier = Modifier,
    color: QrVectorColor = QrVectorColor.LinearGradient(
        listOf(
            0f to Color.parseColor("#BE33FF"),
            1f to Color.parseColor("#6F2BFF")
        ), orientation = QrVectorColor.LinearGradient.Orientation.Vertical
    )
) {
    val context = LocalContext.current
    // Keyed on context and color only, so a change of content reuses these options and only the
    // drawable is rebuilt.
    val options = remember(context, color) {
        createQrVectorOptions {

            logo {
                // The logo drawable is loaded through the current Compose context, which is why
                // context is a remember key.
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_qrcode_logo)
                size = 0.2f
                shape = QrVectorLogoShape
                    .Circle
            }

            shapes {
                darkPixel = QrVectorPixelShape.RoundCorners(.5f)
                ball = QrVectorBallShape
                    .RoundCorners(.5f)
                frame = QrVectorFrameShape
                    .RoundCorners(.5f)
            }
            // One color feeds the frame, ball and dark pixels, so a gradient runs across every
            // dark part of the code.
            colors {
                frame = color
                ball = color
                dark = color
            }
        }
    }


    Box(
        modifier = modifier
    ) {
        // The factory makes the ImageView once; update runs after that and again when content or
        // options change, and each run builds a new QrCodeDrawable.
        AndroidView(
            modifier = Modifier.matchParentSize(),
            factory = { mContext ->
                ImageView(mContext)
            },
            update = { view ->
                val qrCodeDrawable = QrCodeDrawable(
                    data = QrData.Url(
                        url = content
                    ),
                    options = options
                )
                view.setImageDrawable(qrCodeDrawable)
            })
    }
}

@Composable
fun BlackQrCodeWidget(
    content: String,
    modifier: Modifier = Modifier,
    color: QrVectorColor = QrVectorColor.LinearGradient(
        listOf(
            0f to Color.BLACK,
            1f to Color.BLACK
        ), orientation = QrVectorColor.LinearGradient.Orientation.Vertical
    ),
) {
    // Both gradient stops are black, so the code draws in flat black.
    QrCodeWidget(content, modifier, color)
}
