/*
 * Shows the chat list's pop-up menu with four entries: add friend, search user, create group and
 * QR code. The view model's isShowPop flag drives the menu, and the menu shows while it is true.
 * Dismissing the menu or clicking any entry sets the flag back to false. Each entry then navigates
 * by pushing a route on the navigation controller. The QR entry also attaches a UserInfo built
 * from the current user.
 */
package com.im.halochat.ui.compose.message.popwindow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObject
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel
import com.im.halochat.ui.compose.navhost.Destinations

@Composable
fun ChatListPopView(
    model: ChatListViewModel = hiltViewModel<ChatListViewModel>(),
){
    // The navigation controller and user view model both come from composition locals, so an
    // enclosing composable has to provide them.
    val navController = LocalNavController.current

    val userViewModel = LocalUserViewModel.current
    // Collecting the flow as state makes the QR entry read the latest user on each recomposition.
    // The user can be null, which is why every field below falls back to an empty string.
    val user by userViewModel.user.collectAsState()

    // The offset moves the 200dp-wide menu 178dp left and 10dp down from where it would otherwise
    // open next to its anchor.
    DropdownMenu(
        expanded = model.isShowPop,
        onDismissRequest = { model.isShowPop = false },
        modifier = Modifier
            .width(200.dp)
            .background(Color.White),
        offset = DpOffset(-(178).dp, 10.dp)
    ) {
        // Each click handler clears isShowPop before pushing its route, so the menu closes when
        // the user leaves this screen.
        DropdownMenuItem(
            text = { Text(text = "添加朋友") },
            onClick = {
                model.isShowPop = false
                navController.push(Destinations.ScanScreen.route)
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.addfriends),
                    contentDescription = null
                )
            }
        )
        DropdownMenuItem(
            text = { Text(text = "搜索用户") },
            onClick = {
                model.isShowPop = false
                navController.push(Destinations.SearchUserScreen.route)
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.icon_search),
                    contentDescription = null
                )
            }
        )
        DropdownMenuItem(
            text = { Text(text = "创建群组") },
            onClick = {
                model.isShowPop = false
                navController.push(Destinations.CreateGroupScreen.route)
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.creategroup),
                    contentDescription = null
                )
            }
        )
        // The first three UserInfo arguments are positional (avatar, avatar_color and name), and
        // the rest are named. The object is passed under the key "UserInfo", so the QR screen must
        // read it back with that same key.
        DropdownMenuItem(
            text = { Text(text = "二维码") },
            onClick = {
                model.isShowPop = false
                navController.pushWithObject(Destinations.UserQrcodeScreen.route,"UserInfo",
                    UserInfo(user?.avatar ?: "",user?.avatar_color ?: "",user?.name ?: "",user_id = user?.user_id ?: ""
                        ,username = user?.username ?: "",first_name = user?.first_name ?: "",last_name = user?.last_name ?: "" )
                )
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.d_qrcode),
                    contentDescription = null
                )
            }
        )
    }
}
