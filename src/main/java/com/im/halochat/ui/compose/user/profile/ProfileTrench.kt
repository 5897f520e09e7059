/*
 * Two ProfileTrench overloads lay out profile pages from caller-supplied composable slots. The
 * first stacks a top row (optional back icon, right slot), a scrolling centred body (header, an
 * optional avatar, name and username block, then content) and a bottom slot that does not scroll.
 * The second puts a full-width background image under a scrolling column of top slot, fixed gap
 * and body. emptyHeader and emptyNaviConfig are the defaults for the first overload's header and
 * bottom slots, and every size passes through scale().
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * 个人主页骨架：顶部返回栏（右侧可放操作）、头像与名字、正文、底部操作栏。
 * userInfo 为空时只画骨架（例如自己的编辑页由 content 自行展示资料）。
 */
@Composable
fun ProfileTrench(
    userInfo: UserInfoBean? = null,
    numberVisible: Boolean = false,
    isSelf: Boolean = false,
    showBack: Boolean = true,
    editMode: Boolean = false,
    header: @Composable () -> Unit = emptyHeader,
    rightContent: @Composable RowScope.() -> Unit = {},
    naviConfig: @Composable () -> Unit = emptyNaviConfig,
    content: @Composable () -> Unit,
) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
    ) {
        // statusBarsPadding comes before padding, so the 6dp padding sits below the status bar
        // inset rather than overlapping it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = scale(6.dp), vertical = scale(6.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When showBack is false, the weighted Spacer still pushes rightContent to the end of
            // the row.
            if (showBack) {
                Image(
                    painter = painterResource(R.drawable.ic_bot_back),
                    contentDescription = null,
                    modifier = Modifier.clickable { navController.pop() }
                )
            }
            // The weight(1f) spacer takes all width left over, so rightContent sits flush right
            // whatever its size.
            Spacer(modifier = Modifier.weight(1f))
            rightContent()
        }
        // Weighted children are measured after unweighted ones, so the top row and naviConfig get
        // their heights first and this body fills what remains; only the body scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // header is composed whether or not userInfo is present.
            header()
            // A deleted account (numberVisible) shows no avatar or name; the content shows the placeholder.
            if (userInfo != null && !numberVisible) {
                // A null avatar or avatar_color is passed as an empty string; size is applied
                // before clip, so the crop is a circle of the scaled 96dp.
                HaloImageView(
                    source = ImageSource.Avatar(
                        userInfo.avatar ?: "",
                        userInfo.avatar_color ?: "",
                        userInfo.name,
                        chatId = userInfo.user_id,
                        state = userInfo.state
                    ),
                    modifier = Modifier
                        .size(scale(96.dp))
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.height(scale(12.dp)))
                Text(
                    text = userInfo.name ?: "",
                    style = TextStyle(color = theme.fontT1, fontSize = scale(20.sp), fontWeight = FontWeight.W600),
                    textAlign = TextAlign.Center
                )
                // The username line is skipped when null or empty, so no bare "@" appears here.
                if (!userInfo.username.isNullOrEmpty()) {
                    Text(
                        text = "@" + userInfo.username,
                        style = TextStyle(color = theme.fontT3, fontSize = scale(13.sp))
                    )
                }
                Spacer(modifier = Modifier.height(scale(16.dp)))
            }
            // content is composed in every case, including when userInfo is null or numberVisible
            // is true.
            content()
        }
        // Being outside the scrolling column, naviConfig stays visible at the bottom while the
        // body scrolls.
        naviConfig()
    }
}

/**
 * 机器人主页：整页背景图，modifierTop 叠在顶部，userInfo 为资料正文。
 */
@Composable
fun ProfileTrench(
    modifierTop: @Composable () -> Unit,
    backgroundImg: Int,
    userInfo: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The image is not inside the scrolling column, so it stays put while the column scrolls
        // over it; its height follows its aspect ratio at full width.
        Image(
            painter = painterResource(backgroundImg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            modifierTop()
            // This gap scrolls with the content and leaves the top of the background image showing
            // above userInfo.
            Spacer(modifier = Modifier.height(scale(120.dp)))
            userInfo()
        }
    }
}
