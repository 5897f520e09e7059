/*
 * Chooses a width-to-height ratio for a chat photo block from the image count and each image's
 * clamped aspect, then sizes and lays out up to nine images. The ratio is clamped, turned into a
 * height from the fixed width and capped by maxHeight. The image count then selects the layout
 * composable. Every aspect goes through getDisplayAspect, which clamps it to 0.48–2.4 and treats a
 * zero or negative height as square.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Multi-photo layout composable: sizes and places one to nine images,
// using each image's aspect ratio to pick the block height.
@Composable
fun MultiPhotoLayout(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    maxWidth: Dp = 300.dp,
    gap: Dp = 1.dp,
    maxHeight: Dp = 420.dp
) {
    // An empty list draws nothing at all.
    if (images.isEmpty()) return

    // Images beyond the ninth are ignored, so 12 images lay out as 9.
    val count = images.size.coerceAtMost(9)

    // The clamp after this when applies to every branch, keeping the ratio within 0.65–2.3.
    val totalAspect = when (count) {
        1 -> getDisplayAspect(images[0])

        2 -> {
            if (isLandscape(images[0]) && isLandscape(images[1])) {
                // For example, aspects 2.4 and 1.5 average 1.95, which gives a ratio of 1.25.
                val avgAspect = (getDisplayAspect(images[0]) + getDisplayAspect(images[1])) / 2f
                when {
                    avgAspect > 2.0f -> 1.15f
                    avgAspect > 1.6f -> 1.25f
                    else -> 1.35f
                }
            } else {
                calculateTwoImagesAspect(images)
            }
        }

        3 -> {
            val aspects = images.map(::getDisplayAspect)
            val avg = aspects.average().toFloat()
            when {
                // The ratio is 1.1 only when all three images are wider than 1.4; otherwise it is
                // 1.55.
                aspects.all { it > 1.4f } -> 1.1f
                else -> 1.55f
            }
        }

        4 -> 1.15f

        5, 6 -> when {
            getAverageAspect(images) < 0.85f -> 0.95f
            getAverageAspect(images) < 1.1f -> 1.1f
            else -> 1.35f
        }

        7, 8, 9 -> 1.08f
        else -> 1.35f
    }.coerceIn(0.65f, 2.3f)

    // Using Box + explicit sizing
    Box(
        modifier = Modifier.widthIn(max = maxWidth),
        propagateMinConstraints = false,
        contentAlignment = Alignment.TopStart
    ) {
        // Calculate height
        val idealHeight = maxWidth / totalAspect
        // With a 300 dp width and a ratio of 1.15, the height is about 261 dp; a single 0.5 image
        // clamps to 0.65, so it would be about 462 dp and is capped at 420.
        val finalHeight = idealHeight.coerceAtMost(maxHeight)

        Column(
            modifier = Modifier
                .width(maxWidth)           // Lock exact width
                .heightIn(max = finalHeight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            when (count) {
                1 -> SinglePhoto(images[0], imageComposable, maxWidth, finalHeight)
                2 -> TwoPhotosDynamic(images, imageComposable, gap)
                3 -> ThreePhotosDynamic(images, imageComposable, gap)
                4 -> FourPhotos(images, imageComposable, gap)
                // The capped count is passed on, so the grid never gets more than nine.
                5, 6, 7, 8, 9 -> GridPhotos(images, count, imageComposable, gap)
            }
        }
    }
}

/* ---------------------------------------------------
   Helper Functions
--------------------------------------------------- */
internal fun getDisplayAspect(info: ImageInfo): Float =
    if (info.height > 0) {
        (info.width.toFloat() / info.height.toFloat()).coerceIn(0.48f, 2.4f)
    } else 1f

private fun calculateTwoImagesAspect(images: List<ImageInfo>): Float {
    // Returns a fallback ratio when there are fewer than two images.
    if (images.size < 2) return 1.65f

    val aspectsAvg = (getDisplayAspect(images[0]) + getDisplayAspect(images[1])) / 2f

    // An average of 1.0 gives 1.6; 2.4 gives 2.16, which is clamped to 2.1; 0.48 gives about 1.39.
    return ((aspectsAvg - 1f) * 0.4f + 1.6f)
        .coerceIn(1.1f, 2.1f)
}

private fun isLandscape(info: ImageInfo) = getDisplayAspect(info) > 1.3f
private fun isPortrait(info: ImageInfo) = getDisplayAspect(info) < 0.75f

/**
 * An empty list averages to NaN, so the result falls back to 1.
 */
internal fun getAverageAspect(images: List<ImageInfo>): Float =
    images.map(::getDisplayAspect).average().toFloat().takeIf { !it.isNaN() } ?: 1f

/* ---------------------------------------------------
   Layout Composables
--------------------------------------------------- */

@Composable
private fun SinglePhoto(
    info: ImageInfo,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    maxWidth: Dp,
    maxHeight: Dp
) {
    // The height is the width divided by the aspect, capped at 92% of the block height; a square
    // image with a 300 dp block gives 276 dp.
    val naturalHeight = (maxWidth / getDisplayAspect(info)).coerceAtMost(maxHeight * 0.92f)

    imageComposable(
        info,
        Modifier
            .width(maxWidth)
            .height(naturalHeight)
    )
}
