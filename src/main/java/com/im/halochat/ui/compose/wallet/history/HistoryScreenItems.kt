/*
 * Draws every entry of a history group as a stack inside one white, rounded card, with a divider
 * between neighbouring entries; the composable runs as an item of a lazy list and reads only the
 * group's historyList.
 */
package com.im.halochat.ui.compose.wallet.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa

/**
 * Rounded card listing the entries of a history group, separated by dividers.
 */
@Composable
internal fun LazyItemScope.HistoryScreenItems(
    historyListBean: HistoryListBean
) {
    // The clip comes before the background, so the white fill and any child content are cut to the
    // rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(10.crdp()))
            .background(LocalTheme.current.white)
    ) {

        // withIndex supplies each entry's position, which the divider test needs: with three
        // entries, dividers follow indexes 0 and 1 only, giving two; an empty list yields an empty
        // card.
        for ((index: Int, historyBean: HistoryBean) in historyListBean.historyList.withIndex()) {
            HistoryItem(historyBean = historyBean) { }
            // no divider after the last entry
            if (index != historyListBean.historyList.size - 1) {
                SettingsItemSpa()
            }
        }
    }
}
