/*
 * Lays out three message photos, either stacked equally in a column or as one large photo beside a
 * two-photo column; imageComposable draws each photo with the size modifier passed here, and gap
 * spaces them.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
internal fun ThreePhotosVerticalEqual(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap)
    ) {
        // Each image gets weight 1, so all share the height equally, whatever the list length.
        images.forEach { info ->
            imageComposable(info, Modifier.weight(1f).fillMaxWidth())
        }
    }
}

@Composable
internal fun ThreePhotosLeftBig(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    // The big photo's aspect is enlarged so it takes more of the row
    val bigIdealWidth = getDisplayAspect(images[0]) * 1.55f
    // Indexes 0 to 2 must exist: a shorter list throws, and images past index 2 are ignored.
    val topRightIdealAR = getDisplayAspect(images[1])
    val bottomRightIdealAR = getDisplayAspect(images[2])

    // The right column's combined aspect, scaled down when sharing the row
    val rightTotalWidth = topRightIdealAR + bottomRightIdealAR
    val totalEffectiveIdealWidth = 0.7f * rightTotalWidth + bigIdealWidth

    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(gap)
    ) {
        // Row weights are relative: with all aspects 1, these are 1.55/2.95 and 2/2.95, so the big
        // photo gets 1.55/3.55, about 44% of the width left after the gap.
        imageComposable(images[0], Modifier.weight(bigIdealWidth / totalEffectiveIdealWidth).fillMaxHeight())

        Column(
            modifier = Modifier.weight(rightTotalWidth / totalEffectiveIdealWidth).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(gap)
        ) {
            // Height follows aspect: aspects 1 and 2 give this photo one third of the column.
            imageComposable(images[1], Modifier.weight(topRightIdealAR / rightTotalWidth).fillMaxWidth())
            imageComposable(images[2], Modifier.weight(bottomRightIdealAR / rightTotalWidth).fillMaxWidth())
        }
    }
}
