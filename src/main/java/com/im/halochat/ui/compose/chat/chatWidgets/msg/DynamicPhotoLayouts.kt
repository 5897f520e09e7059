/*
 * Arranges two or three chat photos by each ImageInfo's displayAspect, while the caller's content
 * lambda draws each image in the Modifier that sizes its cell. Cells are spaced by gap, and the
 * three-photo case only picks one of four helper layouts.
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

/** 2 张动态排版：全横用上下排列，全竖/混合用左右排列 */
@Composable
internal fun TwoPhotosDynamic(
    list: List<ImageInfo>,
    content: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp,
) {
    // Items 0 and 1 are indexed directly, so a list with fewer than two items throws.
    val r1 = list[0].displayAspect
    val r2 = list[1].displayAspect
    if (list[0].isLandscape && list[1].isLandscape) {
        // Weights are proportional to 1/displayAspect: aspects 2 and 1 give 0.5 and 1, total 1.5,
        // so the weights are 1/3 and 2/3.
        val h1 = 1f / r1;
        val h2 = 1f / r2;
        val total = h1 + h2
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(gap)) {
            content(list[0], Modifier.fillMaxWidth().weight(h1 / total))
            content(list[1], Modifier.fillMaxWidth().weight(h2 / total))
        }
    } else {
        // Here the weights follow displayAspect itself: aspects 0.5 and 1 give 1/3 and 2/3 of the
        // row width.
        val total = r1 + r2
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(gap)) {
            content(list[0], Modifier.weight(r1 / total).fillMaxHeight())
            content(list[1], Modifier.weight(r2 / total).fillMaxHeight())
        }
    }
}

/**
 * 3 张动态排版
 *  横排等分：全部<0.4 或 平均<0.3，或 至少两张<0.6 且 平均<0.5
 *  竖排等分：全部>1.4
 *  大图在左：首张≤0.85
 *  大图在上：首张≥1.05
 *  其他：平均<0.7 横排等分，否则竖排等分
 */
@Composable
internal fun ThreePhotosDynamic(
    list: List<ImageInfo>,
    content: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp,
) {
    // Fewer than three items renders nothing, while extra items beyond three still count toward
    // avg and the counts.
    if (list.size < 3) return
    val rates = list.map { it.displayAspect }
    val first = rates[0]
    val avg = rates.average().toFloat()
    // This is true whenever avg is under 0.3, since that term ignores the element.
    val isVertical = rates.all { it < 0.4f || avg < 0.3f }
    val narrowCount = rates.count { it < 0.6f }
    val allHorizontal = rates.all { it > 1.4f }
    when {
        isVertical || (narrowCount >= 2 && avg < 0.5f) ->
            ThreePhotosHorizontalEqual(list, content, gap)
        allHorizontal -> ThreePhotosVerticalEqual(list, content, gap)
        first <= 0.85f -> ThreePhotosLeftBig(
            list,
            content,
            gap
        )
        first >= 1.05f -> ThreePhotosTopBig(
            list,
            content,
            gap
        )
        else -> if (avg < 0.7f) {
            // This is reached only when the first aspect lies strictly between 0.85 and 1.05.
            ThreePhotosHorizontalEqual(
                list,
                content,
                gap
            )
        } else {
            ThreePhotosVerticalEqual(list, content, gap)
        }
    }
}
