/*
 * Lays out three chat images inside a bounded area, either one large image above a row of two, or
 * as equal-width columns. Both functions pass each image and a sized Modifier to the caller's
 * imageComposable, which does the drawing. Children are separated by gap. All sizing comes from
 * Compose weights, so the parent must give the area a finite size.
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

@Composable
internal fun ThreePhotosTopBig(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp,
) {
    // Needs at least three images; a shorter list throws IndexOutOfBoundsException.
    val bigW = getDisplayAspect(images[0])
    val (s1, s2) = listOf(images[1], images[2]).map { getDisplayAspect(it) }

    val bottomSum = s1 + s2

    val baseTopHeightW = bigW * 1.5f
    val colHeightRatio = 0.85f // >1 increases bottom row proportion / height

    // With bigW = 1 and s1 = s2 = 1, the top weight is 1.5 and the bottom weight is 2 × 0.85 =
    // 1.7, so sum = 3.2 and the top image gets about 47% of the remaining height.
    val sum = baseTopHeightW + bottomSum * colHeightRatio

    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap),
    ) {
        imageComposable(
            images[0],
            Modifier
                .weight(baseTopHeightW / sum)
                .fillMaxWidth(),
        )

        Row(
            Modifier
                .weight((bottomSum * colHeightRatio) / sum)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top,
        ) {
            imageComposable(
                images[1],
                Modifier
                    .weight(s1 / bottomSum)
                    .fillMaxHeight(),
            )
            imageComposable(
                images[2],
                Modifier
                    .weight(s2 / bottomSum)
                    .fillMaxHeight(),
            )
        }
    }
}

@Composable
internal fun ThreePhotosHorizontalEqual(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp,
) {
    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.Top,
    ) {
        // Every image gets weight 1, so widths are equal no matter how many images the list holds.
        images.forEach { p ->
            imageComposable(
                p,
                Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            )
        }
    }
}
