package com.im.halochat.ui.call

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.call.viewmodel.CallMember
import com.im.halochat.ui.call.viewmodel.InviteMemberViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.UserUtils

/**
 * Hosts the invite dialog: StateEffectScaffold receives the view model, which Hilt supplies by
 * default, and its content lambda passes the same vm and the current state on to
 * inviteMemberStateContent.
 */
@Composable
fun InviteMemberDialog(viewModel: InviteMemberViewModel = hiltViewModel()) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {}
                else -> {}
            }
        },
    ) { vm, state ->
        inviteMemberStateContent(vm, state)
    }
}

/**
 * Lists every entry of vm.memberList as a MemberItemView inside 14dp side padding, so the rows
 * form a single card.
 */
@Composable
fun InviteMemberContent(vm: InviteMemberViewModel) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 14.dp, end = 14.dp, top = 10.dp)
    ) {
        // length is the last index, not the count. With 3 members it is 2, so row 0 gets the
        // rounded top, row 2 the rounded bottom, and dividers follow rows 0 and 1. With one
        // member, index 0 equals length 0, so that row gets all four corners rounded and no
        // divider.
        itemsIndexed(vm.memberList) { index, member ->
            MemberItemView(member, index, length = vm.memberList.size - 1)
        }
    }

}

/**
 * Draws one call member row: avatar with an optional badge, display name and username, then status
 * icons. Corners and the divider depend on where index sits relative to length.
 */
@Composable
fun MemberItemView(
    item: CallMember,
    index: Int,
    length: Int
) {
    val theme = LocalTheme.current
    // Both checks can be true for the same row, so a single row gets 26dp on every corner. Middle
    // rows stay square, so stacked rows read as one rounded block.
    Column(
        modifier = Modifier
            // Only the first and last rows get rounded corners
            .background(
                theme.white,
                RoundedCornerShape(
                    topStart = if (index == 0) 26.dp else 0.dp,
                    topEnd = if (index == 0) 26.dp else 0.dp,
                    bottomStart = if (index == length) 26.dp else 0.dp,
                    bottomEnd = if (index == length) 26.dp else 0.dp,
                )
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 12.dp, top = 12.dp, bottom = 12.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both the cache lookup and the fetch key on the IM member id mapped from
            // item.user_id, not on user_id itself. The cached value lets the row draw at once.
            val userInfoCache = UserCache.get(
                CallManager.instance.getImMemberId(
                    item.user_id
                )
            )
            // Start with the cached user and refresh it in the background
            val memberClient by produceState<UserInfo?>(initialValue = userInfoCache, key1 = item.user_id) {
                // produceState starts this coroutine again only when item.user_id changes. A
                // successful fetch replaces the cached user.
                value = try{
                     UserUtils.getUserInfo(
                        CallManager.instance.getImMemberId(item.user_id)
                    )
                }catch (_:Exception){
                    // If the fetch throws, the state becomes null, and the avatar and texts below
                    // fall back to their null handling.
                    null
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart

            ) {
                // When memberClient is null, the avatar gets empty strings for the image and the
                // colour.
                HaloImageView(
                    ImageSource.Avatar(
                        memberClient?.avatar?:"",
                        memberClient?.avatar_color?:"",
                        name = UserUtils.getDisPlayName(memberClient),
                    ), modifier = Modifier
                        .size(scale(36.dp))
                )
                // When device_type equals 3, a 14dp circle with a white border is drawn over the
                // avatar's bottom-end corner. The parent Box uses TopStart alignment, so
                // align(BottomEnd) is what moves the badge there.
                if (item.device_type == 3) {
                    Box(
                        modifier = Modifier
                            .size(scale(14.dp))
                            .border(1.dp, Color.White, CircleShape)
                            .background(theme.haloBlue, CircleShape)
                            .align(Alignment.BottomEnd),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_pc),
                            contentDescription = "",
                            modifier = Modifier.size(scale(8.dp))
                        )
                    }
                }
            }
            // weight(1f) gives this column all the width the avatar and icons leave free. That
            // keeps the icons at the right edge and lets long names ellipsize on one line.
            Column (
                modifier = Modifier.weight(1f)
            ){
                Text(
                    text = UserUtils.getDisPlayName(memberClient),
                    modifier = Modifier.padding(horizontal = 10.dp),
                    color = theme.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // A 2dp gap separates the display name from the username line.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "@${memberClient?.username}",
                    modifier = Modifier.padding(horizontal = 10.dp),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The top-screen icon and its 14dp spacer appear only for a member with isTopScreen
            // set, so the mic and video icons shift left by that amount when it is absent.
            if (item.isTopScreen){
                Spacer(Modifier.width(14.dp))
                Image(
                    painter = painterResource(R.drawable.icon_top_screen),
                    contentDescription = "",
                    modifier = Modifier.size(scale(20.dp))
                )
            }

            // The mic icon is always shown. Its drawable follows micEnable.
            Spacer(Modifier.width(14.dp))
            Image(
                painter = painterResource(id = if (item.micEnable) R.drawable.icon_mic_enable else R.drawable.icon_mic_disenable),
                contentDescription = "",
                modifier = Modifier.size(scale(20.dp))
            )
            Spacer(Modifier.width(14.dp))
            // The video icon is always shown. Its drawable follows videoEnable.
            Image(
                painter = painterResource(id = if (item.videoEnable) R.drawable.icon_vedio_enable else R.drawable.icon_vedio_disenable),
                contentDescription = "",
                modifier = Modifier.size(scale(20.dp))
            )
            // This 16dp spacer is the row's right margin, since the Row's padding sets only the
            // start, top and bottom.
            Spacer(Modifier.width(16.dp))
        }
        // Every row except the last gets a divider, indented 50dp from the start. Because the last
        // row has none, no line runs along the rounded bottom edge.
        if (index != length) {
            HorizontalDivider(
                color = theme.halo_bg_secondary,
                modifier = Modifier.padding(start = 50.dp)
            )
        }

    }
}
