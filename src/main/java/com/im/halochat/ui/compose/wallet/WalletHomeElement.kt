/*
 * Builds the wallet home top bar from the user view model found through a composition local, with
 * an empty centre title. The current user and the connection flag are both collected as state, so
 * the bar recomposes when either changes. The avatar shows the user's profile fields and online
 * state. Each of the three tappable images forwards its tap to a callback supplied by the caller,
 * and each callback does nothing by default.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.UserUtils

// Top bar of the wallet home screen,
// with the avatar on the left and the ethereum and settings icons on the right.

@Composable
fun WalletTopBar(
    onAvatarClick: () -> Unit = {},
    onEthiconClick: () -> Unit = {},
    onSettingClick: () -> Unit = {},
    ) {
    // Uses the view model from the nearest provider of LocalUserViewModel above this composable.
    val userViewModel = LocalUserViewModel.current
    val userInfo = userViewModel.user.collectAsState()
    val isConnected = userViewModel.isConnected().collectAsState()
    HaloTopBar(
        centerTitle = "",
        leftContent = @Composable {
            // Fills the bar's height so the avatar sits vertically centred in the left slot.
            Box(
                modifier = Modifier.fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // A missing avatar path or colour is passed as blank text rather than null. The
                // image is marked unencrypted, with a blank key.
                HaloImageView(
                    source = ImageSource.Avatar(
                        path = userInfo.value.avatar ?: "",
                        color = userInfo.value.avatar_color ?: "",
                        name = UserUtils.getDisPlayName(userInfo.value),
                        encrypted = false,
                        encryptionKey = "",
                        isOnline = isConnected.value
                    ),
                    modifier = Modifier
                        .size(34.dp.scale())
                        .clickable {
                            onAvatarClick.invoke()
                        }
                )
            }
        },
        rightContent = {
            Row(
                modifier = Modifier
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Clipping comes before clickable in the chain, so the click ripple stays inside
                // the circle. The icons are sized with cdp, while the avatar uses dp.scale().
                Image(
                    painter = painterResource(id = R.drawable.icon_ethrerum),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.cdp())
                        .clip(CircleShape)
                        .clickable {
                            onEthiconClick.invoke()
                        }
                )
                // The gap between the two icons is a fixed 16 dp and is not scaled like the icon
                // sizes.
                Spacer(modifier = Modifier.width(16.dp))
                Image(
                    painter = painterResource(id = R.drawable.icon_wallet_setting),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.cdp())
                        .clip(CircleShape)
                        .clickable {
                            onSettingClick.invoke()
                        }
                )
            }
        }
    )
}
