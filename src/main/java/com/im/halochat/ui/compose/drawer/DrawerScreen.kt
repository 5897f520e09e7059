/*
 * Draws the home-screen side drawer: a header with the current user's avatar, nick and @username
 * that opens the personal homepage, then rows for contacts, scan and settings. User data comes
 * from the shared user view model's flow, collected as Compose state, so the header recomposes
 * when it changes. The header and every row navigate through one local helper that calls onClose
 * before pushing the route on the navigation controller. All sizes and font sizes go through
 * scale.
 */
package com.im.halochat.ui.compose.drawer

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.noRippleClickable
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations

/**
 * 首页侧边栏：自己的头像与名字（进入个人主页），联系人、扫一扫、设置。
 * 每次跳转前先关闭侧边栏（onClose）。
 */
@Composable
fun DrawerScreen(
    vm: DrawerViewModel = hiltViewModel(),
    onClose: () -> Unit,
) {
    val navController = LocalNavController.current
    val userViewModel = LocalUserViewModel.current
    // user can be null, so each read below goes through ?.; a null user shows an empty name and no
    // @username line.
    val user by userViewModel.user.collectAsState()
    val theme = LocalTheme.current

    // Shared by the header and all three rows, so the order is always onClose first, then
    // navController.push.
    fun open(route: String) {
        onClose()
        navController.push(route)
    }

    // The panel is 300dp wide after scaling and fills the height. statusBarsPadding comes before
    // the 20dp horizontal padding, so content starts below the status bar.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(scale(300.dp))
            .background(theme.white)
            .statusBarsPadding()
            .padding(horizontal = scale(20.dp))
    ) {
        Spacer(Modifier.height(scale(24.dp)))
        // The whole header row is the click target for the personal homepage, with no ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable { open(Destinations.PersonalHomepageScreen.route) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is cropped to fill a 56dp circle, and the theme background is drawn
            // behind it wherever no image covers it.
            AsyncImage(
                model = user?.avatar,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(scale(56.dp))
                    .clip(CircleShape)
                    .background(theme.background)
            )
            Spacer(Modifier.width(scale(12.dp)))
            Column {
                Text(
                    text = user?.nick ?: "",
                    color = theme.fontT1,
                    fontSize = scale(18.sp),
                    fontWeight = FontWeight.Bold
                )
                // Shown only when the username is non-null and non-empty; a null user counts as
                // empty.
                if (!user?.username.isNullOrEmpty()) {
                    Text(text = "@${user?.username}", color = theme.fontT5, fontSize = scale(13.sp))
                }
            }
        }
        Spacer(Modifier.height(scale(28.dp)))
        // Titles are looked up through LanguageUtils at composition time.
        DrawerItem(R.drawable.ic_search_contracts, LanguageUtils.getUiString(R.string.filter_searchByContacts)) {
            open(Destinations.ContactsScreen.route)
        }
        DrawerItem(R.drawable.addfriends, LanguageUtils.getUiString(R.string.a_scan)) {
            open(Destinations.ScanScreen.route)
        }
        DrawerItem(R.drawable.ic_group_setting_search, LanguageUtils.getUiString(R.string.settings)) {
            open(Destinations.SettingScreen.route)
        }
    }
}

/**
 * Each row spans the full width at 52dp high after scaling, with a 24dp icon, a 14dp gap and a
 * 16sp title. It is clickable without a ripple, and the icon has no content description.
 */
@Composable
private fun DrawerItem(@DrawableRes icon: Int, title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(scale(52.dp))
            .noRippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(scale(24.dp)))
        Spacer(Modifier.width(scale(14.dp)))
        Text(text = title, color = LocalTheme.current.fontT1, fontSize = scale(16.sp))
    }
}
