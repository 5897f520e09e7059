/*
 * Draws the header row for one sticker set in a lazy list. It finds the set whose set_id equals
 * setId and shows that set's title in small, theme-colored, scaled text.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.sdk.bean.StickerSet
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

class StickerSetTitleItem(
    private val stickerSets: List<StickerSet>,
    private val setId: String,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        Box(
            Modifier
                .fillMaxWidth().height(20.dp).padding(start= 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stickerSets.find { it.set_id == setId }?.title?:"",
                color = LocalTheme.current.fontT5,
                fontSize = 12.sp.scale(),
            )
        }
    }
}
