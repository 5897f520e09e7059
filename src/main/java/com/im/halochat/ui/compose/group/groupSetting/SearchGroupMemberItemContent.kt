/*
 * Renders one row of a member search list. It looks up the member by index, picks a corner shape
 * from the row's position in the observed members list, and draws the shared row view on a themed
 * white background clipped to that shape. The click handler is remembered across recompositions.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.message.bean.GroupMember

internal class SearchGroupMemberItemContent(
    private val items: List<GroupMember>,
    private val members: State<List<GroupMember>>,
    private val navController: NavController,
    private val vm: SearchGroupMemberViewModel
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]

        // Only the outer corners of the first and last rows are rounded
        val shape = when {
            // A lone row gets all four corners rounded; this check must come first, because index
            // 0 is also the last index then.
            members.value.size == 1 -> RoundedCornerShape(10.dp)
            index == 0 -> RoundedCornerShape(
                topStart = 10.dp,
                topEnd = 10.dp
            )

            // For example, with three members, index 0 rounds the top, index 2 rounds the bottom,
            // and index 1 stays square.
            index == members.value.size - 1 -> RoundedCornerShape(
                bottomStart = 10.dp,
                bottomEnd = 10.dp
            )

            else -> RoundedCornerShape(0.dp)
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = localTheme.current.white,
                    shape = shape
                )
                .clip(shape),
            contentAlignment = Alignment.TopStart
        ) {
            SearchMemberItemView(
                item = item,
                index = index,
                listSize = members.value.size - 1,
                action = remember(navController, vm) {
                    SearchGroupMemberItemClickHandler(navController, vm)
                }
            )
        }
    }
}
