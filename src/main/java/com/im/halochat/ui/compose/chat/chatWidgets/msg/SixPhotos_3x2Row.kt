/*
 * Lays out up to six images as two equal-height rows of three cells, giving each image and a
 * sizing modifier to the caller's composable; the cell for row r, column c shows image r * 3 + c,
 * so images past the sixth are never drawn.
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

// Six-photo grid: two rows of three photos,
// laid out in a column with the given gap between cells.
@Composable
internal fun SixPhotos_3x2Row(
    images: List<ImageInfo>,
    imageComposable: @Composable (ImageInfo, Modifier) -> Unit,
    gap: Dp
) {
    //2行3列布局，填满整个区域
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(gap),
    ) {
        // 每行 3张图片
        repeat(2) { row ->
            Row(
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(gap),
                verticalAlignment = Alignment.Top,
            ) {
                // 每列 1张图片
                repeat(3){col->
                    val index = row * 3 + col
                    // A missing image emits no cell, so the other weighted cells in that row share
                    // its width; with four images, the fourth spans the whole second row.
                    if (index < images.size) { // 若越界则显示空白
                        val image = images[index]
                        // The caller must apply this modifier; weight(1f) splits the row width
                        // among the cells it emits.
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
    }
}
