/*
 * Draws one thumbnail of a mixed message's files inside a lazy list item. The instance holds the
 * file list, the selected index, the message and a click callback. Each call to invoke reads the
 * file at the given index and renders it through MsgImage, with the selected file marked.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.chat.chatWidgets.msg.MsgImage
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

internal class MixInfoItemContent<F : FileSendBean>(
    private val items: List<F>,
    private val currentIndex: Int,
    private val onItemClick: (Int) -> Unit,
    private val msg: MessageItemBean,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // The index must lie within items; otherwise this throws.
            val item = items[index]
            // The clip and the border use the same shape, so the border follows the rounded
            // corners.
            val imageShape = RoundedCornerShape(8.dp.roundedScale())
            val isCurrentPhoto = index == currentIndex
            // The selected photo is 46dp before scaling and the others are 40dp, so the current
            // one stands out and also gets a white border.
            val picSize = (if (isCurrentPhoto) 46.dp else 40.dp).scale()
            // The width and height passed in pixels equal the displayed size, so the image request
            // matches the thumbnail box.
            MsgImage(
                modifier = Modifier
                    .size(picSize)
                    .clip(imageShape)
                    .clickable { onItemClick(index) }
                    .then(
                        if (isCurrentPhoto) Modifier
                            .border(1.5.dp, Color.White, imageShape)
                        else Modifier
                    ),
                msg = msg,
                width = picSize.dpToPx(),
                height = picSize.dpToPx(),
                fileId = item.file_id
            )
        }
    }
}
