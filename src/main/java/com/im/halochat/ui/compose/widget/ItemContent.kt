/*
 * Draws one lazy-list row: a PeopleEmojiItem built from the Triple at index, then a faint inset
 * divider unless index is the last position in dataList.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ItemContent(private val items: List<Triple<String, String, Long>>, private val dataList: List<Any>){
    @Composable
     operator fun invoke(scope: LazyItemScope, index: Int) {
        // Arguments go in as second, first, third, so the Triple's first two fields swap places
        // here.
        items[index].let { PeopleEmojiItem(it.second, it.first, it.third) }
        // Divider between rows, omitted after the last one
        if (index < dataList.lastIndex) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 58.dp, end = 14.dp),
                thickness = 0.5.dp,
                color = Color.Black.copy(alpha = 0.05f)
            )
        }
    }
}
