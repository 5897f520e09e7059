/*
 * Arranges five caller-supplied images in a grid and passes each image, with a sizing Modifier, to
 * imageComposable for rendering. The list must hold at least five entries, because indices 0 to 4
 * are read directly; any later entries are ignored.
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

// Lays out five photos in two rows, three on top and two below, separated by a gap.
@Composable
internal fun FivePhotos_3Plus2(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    // The Column fills its parent, and each row has weight 1f, so the two rows split the height
    // left after one gap equally.
    Column(
        Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap),
    ) {
        Row(
            Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top,
        ) {

            // Each top cell has weight 1f, so with a 300dp width and a 4dp gap, each gets (300 −
            // 8) / 3 ≈ 97.3dp.
            imageComposable(images[0], Modifier
                .weight(1f)
                .fillMaxHeight())
            imageComposable(images[1], Modifier
                .weight(1f)
                .fillMaxHeight())
            imageComposable(images[2], Modifier
                .weight(1f)
                .fillMaxHeight())
        }
        Row(
            Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top,
        ) {
            // The two bottom cells split the width in half, so each is wider than a top cell: (300
            // − 4) / 2 = 148dp.
            imageComposable(images[3], Modifier
                .weight(1f)
                .fillMaxHeight())
            imageComposable(images[4], Modifier
                .weight(1f)
                .fillMaxHeight())
        }
    }
}
