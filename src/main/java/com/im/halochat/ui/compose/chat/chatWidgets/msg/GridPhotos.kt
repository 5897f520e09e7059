/*
 * Arranges a chat message's photos in a grid sized to the photos' shapes. Five photos get a 3+2 or
 * 2+3 layout, chosen by average aspect. Six photos get one of two six-photo layouts, chosen from
 * per-image display aspects. Any other count is split into rows whose sizes differ by at most one,
 * and rows and cells share space equally through weights.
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
import kotlin.math.ceil

/**
 * Grid layout for a general number of photos.
 * Uses rows with roughly equal distribution, with smart column count.
 *
 * Column count depends on image shapes:
 * - landscape-like images -> 2 columns
 * - portrait-like images -> 4 columns
 * - otherwise -> 3 columns
 */
@Composable
internal fun GridPhotos(
    images: List<ImageInfo>,
    count: Int,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    // For 5, 6 photos use optimal aspect-ratio-aware layouts
    if (count == 5) {
        val avgAspect = getAverageAspect(images)
        // Above 1.2 the five-photo branch uses the 3+2 layout; 1.2 itself goes to 2+3.
        if (avgAspect > 1.2f) {
            // Mostly landscape -> 3+2
            FivePhotos_3Plus2(images, imageComposable, gap)
        } else {
            // Mostly portrait/square -> 2+3
            FivePhotos_2Plus3(images, imageComposable, gap)
        }
        return
    }

    if (count == 6) {
        val displayAspects = images.map { getDisplayAspect(it) }
        val avgDisplayAspect = displayAspects.average().toFloat()
        val portraitCount = displayAspects.count { it < 1f }
        // True when four or more of the six display aspects are below 1.
        val allPortrait = portraitCount >= 4

        // The 2x3 layout is chosen if either test holds, so an average below 1.0 selects it even
        // with fewer than four portrait images.
        if (allPortrait || avgDisplayAspect < 1.0f) {
            SixPhotos_2x3Row(images, imageComposable, gap)
        } else {
            SixPhotos_3x2Row(images, imageComposable, gap)
        }
        return
    }

    // Any other count: rows of evenly distributed images
    val avgAspect = getAverageAspect(images)
    // Sets the maximum items per row: wide averages get fewer, narrow ones more.
    val options = when {
        avgAspect > 1.5f -> 2
        avgAspect < 0.67f -> 4
        else -> 3
    }

    // For count 7 and 3 columns: rows = 3, base = 2, extra = 1, so itemsPerRow = [3, 2, 2], with
    // earlier rows taking the extras.
    val rows = ceil(count / options.toFloat()).toInt()
    val baseItemsPerRow = count / rows
    val extraItems = count % rows

    val itemsPerRow = (0 until rows).map { rowIndex ->
        baseItemsPerRow + (if (rowIndex < extraItems) 1 else 0)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap)
    ) {
        var imageIndex = 0
        itemsPerRow.forEach { rowItemCount ->
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top
            ) {
                for (i in 0 until rowItemCount) {
                    if (imageIndex < count) {
                        // Each cell gets weight 1f, so cells in a row share its width equally.
                        imageComposable(images[imageIndex], Modifier.weight(1f).fillMaxHeight())
                        imageIndex++
                    }
                }
            }
        }
    }
}
