/*
 * Puts the first two images in a taller top row and every remaining image in a bottom row, passing
 * each to the caller's imageComposable with a weight Modifier. Row heights split 1.4 to 1.0, and
 * the top row's widths follow each image's display aspect.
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

// Five-photo layout: two photos in a taller top row, the rest in a bottom row.
@Composable
internal fun FivePhotos_2Plus3(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    // The top row gets 1.4 of 2.4 parts, about 58% of the height left after the gap.
    val topHeightWeight = 1.4f
    val bottomHeightWeight = 1.0f

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap)
    ) {
        Row(
            modifier = Modifier
                .weight(topHeightWeight)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top
        ) {
            images.take(2).forEach { image ->
                val rawAspect = getDisplayAspect(image)
                // Portrait photos get a wider share so they don't look too narrow
                val boostedAspect = if (rawAspect < 0.75f) rawAspect * 1.8f else rawAspect
                // For example, aspect 0.6 is boosted to 1.08, while 0.8 is not boosted and is
                // raised to 0.85; the two photos then share the width in that ratio.
                val weight = boostedAspect.coerceAtLeast(0.85f)

                imageComposable(
                    image,
                    Modifier
                        .weight(weight)
                        .fillMaxHeight()
                )
            }
        }

        Row(
            modifier = Modifier
                .weight(bottomHeightWeight)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top
        ) {
            // Images after the second share the bottom row equally; with two or fewer images this
            // row stays empty but keeps its height.
            images.drop(2).forEach { image ->
                imageComposable(
                    image,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )
            }
        }
    }
}
