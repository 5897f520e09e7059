/*
 * Renders one row of a lazy address list, with one instance holding the address list, focus
 * manager, theme and a shared text state. Content reads the address at the given index and picks a
 * corner shape from the row's position. It also builds a click handler that clears focus and
 * writes the address into the shared input state. The row shows an avatar, the address through
 * formatAddress and then the full address on one line, followed by an indented divider unless the
 * row is last.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.formatAddress

/**
 * items supplies each row's address, while recentList only sets which index counts as last;
 * inputValueDelegate is the state that every row writes to on click.
 */
class AddressItemContent(
    private val items: List<String>,
    private val recentList: List<String>,
    private val focusManager: FocusManager,
    private val theme: AppThemeState,
    private val inputValueDelegate:MutableState<String>) {
    @Composable
    fun LazyItemScope.Content(index: Int){
        val it = items[index]
        val isFirst = (index == 0)
        // With a recentList of 3 entries only index 2 is last, and index 0 with a one-entry list
        // is both first and last, so it gets the fully rounded shape.
        val isLast = (index == (recentList.size - 1))
        // Only the outer corners of the first and last rows are rounded
        val shape = when {
            isFirst && isLast -> RoundedCornerShape(18.crdp())
            isFirst -> RoundedCornerShape(
                topStart = 18.crdp(),
                topEnd = 18.crdp(),
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            )
            isLast -> RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = 18.crdp(),
                bottomStart = 18.crdp()
            )
            else -> RoundedCornerShape(0.dp)
        }
        // The handler is rebuilt only when the address or the focus manager changes, so
        // recomposition keeps the same lambda; focus is cleared before the input value is
        // replaced.
        val clickCallback = remember(it, focusManager) {
            val onItemClick = fun (){
                focusManager.clearFocus()
                inputValueDelegate.value = it
            }
            onItemClick
        }
        // clip comes before clickable and background so the click ripple and the white fill follow
        // the rounded shape, and padding comes last so it sits inside both.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .clickable { clickCallback() }
                .background(Color.White)
                .padding(start = 16.cdp(), top = 16.cdp(), end = 16.cdp(), bottom = 16.cdp()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(getAvatarForAccount(it)),
                contentDescription = null,
                modifier = Modifier
                    .size(40.cdp())
                    .clip(RoundedCornerShape(8.cdp()))
            )
            Spacer(Modifier.width(12.cdp()))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = it.formatAddress(),
                    color = theme.fontT1,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = it,
                    color = haloT5,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
        if (!isLast) {
            // The 68 start padding equals the 16 row padding plus the 40 avatar plus the 12
            // spacer, so the line begins under the address text rather than under the avatar.
            Divider(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 68.cdp()),
                color = theme.chatDivider,
                0.8.dp,
                startIndent = 0.dp
            )
        }
    }
}
