/*
 * Draws one wallet card per list index for a lazy list: a bold wallet name, then one tappable row
 * per account with an avatar, the account name and, if present, the address. The list, theme,
 * focus manager and input state are shared by every index the caller invokes. A tapped row writes
 * its address into the shared MutableState, so anything reading that state recomposes with it, and
 * then clears focus. Accounts are separated by dividers, and the last one is followed by extra
 * space instead.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.walletnew.bean.TransferAddressBean

class TransferAddressItemContent(
    private val items: List<TransferAddressBean>,
    private val theme: AppThemeState,
    private val focusManager: FocusManager,
    private val inputValueDelegate: androidx.compose.runtime.MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws IndexOutOfBoundsException, so the
        // caller's item count has to match items.size.
        val walletBean = items[index]
        // Padding comes before clip, so the 12 bottom gap stays outside the card, and clip comes
        // before background, so the white fill follows the rounded corners.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.cdp())
                .clip(RoundedCornerShape(18.crdp()))
                .background(Color.White)
        ) {

            Text(
                text = walletBean.walletName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = theme.fontT1,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.cdp(), end = 16.cdp(), top = 20.cdp())
            )

            Spacer(modifier = Modifier.height(16.dp))

            // This lambda's index shadows the outer list index and counts accounts within the
            // wallet. With three accounts lastIndex is 2, so only the third is marked as last. An
            // empty account list draws no rows, leaving just the name and spacer.
            walletBean.account.forEachIndexed { index, walletInfo ->
                val isLast = index == walletBean.account.lastIndex

                val accountName = walletInfo.accountName
                val address = walletInfo.address

                // Because clickable comes before padding, the 12 vertical and side padding are
                // also part of the touch target.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Picking an account fills in its address
                            inputValueDelegate.value = address
                            // Focus is cleared only after the new value is written, so the address
                            // is already in place when focus leaves its holder.
                            focusManager.clearFocus()
                        }
                        .padding(
                            start = 16.cdp(),
                            end = 24.cdp(),
                            top = 12.cdp(),
                            bottom = 12.cdp()
                        )
                ) {
                    // 左侧头像
                    Image(
                        painter = painterResource(id = getAvatarForAccount(address)),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.cdp())
                            .clip(RoundedCornerShape(8.cdp()))
                    )

                    Spacer(modifier = Modifier.width(12.cdp()))

                    // 右侧账户信息
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = accountName,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            color = theme.fontT1,
                            modifier = Modifier.fillMaxWidth()
                        )


                        // An empty or whitespace-only address hides both the spacer and the text,
                        // leaving only the name, but tapping the row still writes that blank value
                        // into the input.
                        if (address.isNotBlank()) {
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                text = address,
                                fontSize = 13.sp,
                                color = haloT5,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }

                // Dividers are drawn only between accounts. The last account gets a 10 spacer
                // instead, so the card does not end on a line.
                if (!isLast) {
                    Divider(
                        color = theme.chatDivider,
                        thickness = 0.8.dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.cdp())
                    )
                } else {
                    Spacer(modifier = Modifier.height(10.cdp()))
                }
            }
        }

    }
}
