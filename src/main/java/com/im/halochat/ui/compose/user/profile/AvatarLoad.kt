/*
 * Draws a user's circular avatar from a nullable user record, using empty strings and state 0 when
 * the record or its fields are null. In edit mode it also draws a tappable camera circle on top.
 * The avatar and the overlay each have their own click handler.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.UserUtils

// Avatar of the personal homepage; in edit mode a camera overlay is drawn on top of it.
@Composable
fun AvatarLoad(
    modifier: Modifier = Modifier,
    userInfo: UserInfoBean?,
    avatarClick: (() -> Unit)? = null,
    editMode: Boolean = false,
    editModeClick: () -> Unit = {}
){
    Box(Modifier.padding(start = 14.dp), contentAlignment = Alignment.TopStart) {
        // The 85dp avatar gets a 3dp border. The border uses the theme background colour when
        // UserUtils reports the user as deleted, and white otherwise.
        HaloImageView(
            ImageSource.Avatar(
                userInfo?.avatar ?: "", userInfo?.avatar_color ?: "", UserUtils.getDisPlayName(userInfo), false, "",
                state = userInfo?.state ?: 0
            ), Modifier.size(scale(85.dp)).clip(CircleShape)
                .background(LocalTheme.current.contentBg)
                .notIndicationClick(avatarClick!=null) {
                    // The safe call leaves nothing to run when no avatar handler was passed.
                    avatarClick?.invoke()
                },
            contentDescription = null,
            fontSize = 22,
            border = BorderStroke(3.dp,  if (UserUtils.isDelete(userInfo)) LocalTheme.current.background else LocalTheme.current.white)
        )
        if(editMode){
            // This circle is centred over the avatar and is a little smaller (79dp against 85dp,
            // before scaling).
            Box(Modifier.align(Alignment.Center).size(scale(79.dp)).clip(CircleShape)
                .background(LocalTheme.current.topbarIconBg)
                .notIndicationClick {
                    // Unlike the avatar click, this click is registered with no enable flag.
                    // Because the overlay is drawn after the avatar, it sits on top of it.
                    editModeClick()
                }, contentAlignment = Alignment.Center){
                Image(
                    painterResource(R.drawable.icon_camera),"",Modifier.size(scale(17.dp))
                )
            }
        }
    }


}
