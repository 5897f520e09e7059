/*
 * Lays out a four-image message by choosing one of three arrangements from the first image's
 * display aspect, then hands each image and a sizing Modifier to the caller-supplied
 * imageComposable. Spacing comes only from gap and sizes only from weights, so the whole layout
 * fills whatever space the caller gives it.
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

// Arranges four images around the first one, or in a two-by-two grid, depending on
// the display aspect of the first image.
@Composable
internal fun FourPhotos(images: List<ImageInfo>, imageComposable: @Composable (ImageInfo, Modifier) -> Unit, gap: Dp
) {
    // Only the first image's aspect decides the layout. The list must hold at least four entries
    // because indices 0 to 3 are always read, and any entries after the fourth are not drawn.
    val displayAspect = getDisplayAspect(images[0])

    // Both tests are strict, so aspects of exactly 0.7 or exactly 2 fall through to the two-by-two
    // grid.
    when {
        displayAspect < 0.7f -> {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top
            ) {
                // Weights 1.6 and 1 split the width left after one gap: with a width of 266dp and
                // a gap of 6dp, 260dp remain, so this image gets 160dp and the column gets 100dp.
                imageComposable(images[0], Modifier.weight(1.6f).fillMaxHeight())
                Column(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(gap),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each of the three stacked images has weight 1, so they share the column
                    // height, less two gaps, equally.
                    imageComposable(images[1], Modifier.weight(1f).fillMaxWidth())
                    imageComposable(images[2], Modifier.weight(1f).fillMaxWidth())
                    imageComposable(images[3], Modifier.weight(1f).fillMaxWidth())
                }
            }
        }
        displayAspect > 2f -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start
            ) {
                // This branch mirrors the first one vertically: the first image takes 1.6 of 2.6
                // shares of the height, and the row of three takes the rest.
                imageComposable(images[0], Modifier.weight(1.6f).fillMaxWidth())
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    imageComposable(images[1], Modifier.weight(1f).fillMaxHeight())
                    imageComposable(images[2], Modifier.weight(1f).fillMaxHeight())
                    imageComposable(images[3], Modifier.weight(1f).fillMaxHeight())
                }
            }
        }
        else -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start
            ) {
                // Two equal-weight rows, each split into two equal-weight cells, give four cells
                // of the same size.
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    imageComposable(images[0], Modifier.weight(1f).fillMaxHeight())
                    imageComposable(images[1], Modifier.weight(1f).fillMaxHeight())
                }
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    imageComposable(images[2], Modifier.weight(1f).fillMaxHeight())
                    imageComposable(images[3], Modifier.weight(1f).fillMaxHeight())
                }
            }
        }
    }
}
