/*
 * Shows read progress as either a fixed "read" image, once every recipient has read, or a ring
 * with a pie slice. The slice is filled clockwise from the top in proportion to readCount over
 * totalCount. The stroke width is converted from dp to pixels before either arc is drawn.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.im.halochat.R
import com.im.halochat.extension.dp2Px

@Composable
fun ReadProgressIndicator(
    readCount: Int,
    totalCount: Int,
    modifier: Modifier = Modifier,
    imgeModifier: Modifier = Modifier,
    color: Color = Color(0xFF00B600),
    strokeWidth: Int = 2,
) {
    // Zero reads never count as complete, so 0 of 0 falls through to the ring branch, where the
    // sweep rule draws it full.
    if ((readCount > 0) && (readCount == totalCount)) {
        Image(
            painter = painterResource(R.drawable.ic_group_readed),
            contentDescription = "",
            modifier = imgeModifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        val context = LocalContext.current
        var ws = dp2Px(strokeWidth, context).toFloat()
        // A width of 1 gains half of one dp in pixels; any other width loses one pixel.
        ws += if (strokeWidth == 1) dp2Px(1, context).toFloat() / 2 else -1f

        // Without a total, the pie is drawn full
        val sweepAngle = if (totalCount > 0) (readCount.toFloat() / totalCount.toFloat()) * 360 else 360f
        Canvas(modifier = modifier) {
            // The outer ring is a full-circle stroke sized to the whole canvas.
            drawArc(
                color = color,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(ws, cap = StrokeCap.Round)
            )

            // The pie is inset by ws on every side so it sits inside the ring; 3 of 4 read sweeps
            // 270 degrees from twelve o'clock.
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = sweepAngle,
                useCenter = true,
                topLeft = Offset(ws, ws),
                size = Size(this.size.width - (ws * 2), this.size.height - (ws * 2))
            )
        }
    }
}
