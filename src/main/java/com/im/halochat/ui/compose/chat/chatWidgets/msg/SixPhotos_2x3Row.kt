/*
 * Lays out six images as three equal-height rows of two, splitting each row's width by the images'
 * display aspects. The caller supplies the composable that draws each image with the sizing
 * modifier built here.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlin.ranges.coerceAtLeast

/**
 * 6 photos - 3 rows x 2 columns
 */
@Composable
internal fun SixPhotos_2x3Row(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap),
        horizontalAlignment = Alignment.Start
    ) {
        // Needs at least six images, or subList throws IndexOutOfBoundsException; images past the
        // sixth are not shown.
        val rows = listOf(
            images.subList(0, 2),
            images.subList(2, 4),
            images.subList(4, 6)
        )
        
        // Each row gets weight 1f, so the three rows share the height left after the gaps equally.
        rows.forEach { rowPhotos ->
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top
            ) {
                rowPhotos.forEach { getDisplayAspect(it) }
                rowPhotos.forEach { photo ->
                    var displayAspect = getDisplayAspect(photo)
                    // Portrait photos get extra width so they are not squeezed too narrow
                    if (displayAspect < 0.9f) {
                        // Example: aspect 0.75 becomes 1.2, while 1.0 stays 1.0.
                        displayAspect *= 1.6f
                    }
                    // Weights are floored at 0.8 and split the row in proportion, so weights 1.2
                    // and 1.5 give the first image 1.2/2.7 of the width.
                    imageComposable(
                        photo,
                        Modifier
                            .weight(displayAspect.coerceAtLeast(0.8f))
                            .fillMaxHeight()
                    )
                }
            }
        }
    }
}
