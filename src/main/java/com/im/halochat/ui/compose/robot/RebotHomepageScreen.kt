/*
 * Shows a robot's profile page in Compose. The top-level screen reads a UserInfo stored under
 * "UserInfo" through the navigation controller and maps its username to a RobotType. It then
 * passes a back button, that type's background image and a content column to ProfileTrench. The
 * column stacks RobotInfoPlan, which draws avatar, title, handle and description over two layered
 * gradient bands, and RobotStatement, which lists the type's permission strings in a card.
 * RobotInfoPlan holds a local showDialog flag: tapping the badge sets it, which composes
 * OfficialMarkDialog, and the sheet's dismiss callback clears it again. Colors come from
 * LocalTheme.
 */
package com.im.halochat.ui.compose.robot

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.profile.ProfileTrench
import com.im.halochat.utils.ScreenUtils

// 机器人主页面
@Composable
fun RebotHomepageScreen(onBack: () -> Unit) {
    // userInfo is nullable, so a missing entry passes a null name to fromTypeName; the RobotType
    // it returns drives every image and text on this page except the badge.
    val navController = LocalNavController.current
    val userInfo = navController.getObject<UserInfo>("UserInfo")
    val robotType = RobotType.Companion.fromTypeName(userInfo?.username)
    // Runs on every recomposition of this screen, not only on first display.
    Log.d("TAG", "RebotHomepageScreen: +++++++++++++++++++++++ $userInfo")
    // The background is chosen by robot type only, not read from userInfo.
    val backgroundImg = robotType.bgRes
    // ProfileTrench takes three slots: modifierTop for the back bar, backgroundImg, and userInfo
    // for the content column built below.
    ProfileTrench(modifierTop = {
        val context = LocalContext.current
        // 顶部操作栏
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = px2dp(ScreenUtils.getStatusBarHeight(context), context).dp)
                .padding(start = 6.dp.scale()),
            contentAlignment = Alignment.Companion.TopStart
        ) {
            // The back icon only calls onBack; any navigation is up to the caller. Its top padding
            // is the status bar height converted from pixels with px2dp, so the icon sits just
            // below the status bar.
            Image(
                painter = painterResource(R.drawable.ic_bot_back),
                contentDescription = null,
                modifier = Modifier.clickable { onBack() })
        }
    }, backgroundImg = backgroundImg, userInfo = {
        Column(modifier = Modifier.fillMaxSize()) {
            // The user is passed on only so RobotInfoPlan can decide whether to show the badge;
            // all visible text comes from robotType.
            RobotInfoPlan(robotType, userInfo)
            Spacer(modifier = Modifier.height(20.dp))
            // The statement card follows the info block after a fixed 20dp gap.
            RobotStatement(robotType)
        }
    })

}

//机器人信息
@Composable
fun RobotInfoPlan(
    robotType: RobotType,
    user: UserInfo?
) {
    //获取主题
    val theme = LocalTheme.current
    // Compose中处理点击
    var showDialog by remember { mutableStateOf(false) }
    // 显示认证弹窗
    if (showDialog) {
        // The sheet is in the composition only while showDialog is true; its dismiss sets the flag
        // back to false, which removes the sheet on the next recomposition.
        OfficialMarkDialog(
            onDismissRequest = { showDialog = false }
        )
    }

    // 用户信息区域
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Lowest layer: an 80dp band along the bottom of the Box with rounded bottom corners. It
        // uses a horizontal gradient of spacerGradualBgCenter with alpha 0, 0.2, 0.5, 1, 0.5, 0.2,
        // 0, so it is clear at both edges and strongest in the middle.
        Spacer(
            modifier = Modifier
                .align(Alignment.Companion.BottomCenter)
                .fillMaxWidth()
                .height(80.dp)
                .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 20.dp, bottomEnd = 20.dp),)
                .drawBehind {
                    // drawRect uses the Spacer's own size, so the gradient spans its full width.
                    // The extra alpha 0.5 multiplies every stop, so the centre peaks at half
                    // opacity. clip comes before drawBehind, so the drawing keeps the rounded
                    // corners.
                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                theme.spacerGradualBgCenter.copy(alpha = 0f),
                                theme.spacerGradualBgCenter.copy(alpha = 0.2f),
                                theme.spacerGradualBgCenter.copy(alpha = 0.5f),
                                theme.spacerGradualBgCenter,
                                theme.spacerGradualBgCenter.copy(alpha = 0.5f),
                                theme.spacerGradualBgCenter.copy(alpha = 0.2f),
                                theme.spacerGradualBgCenter.copy(alpha = 0f)
                            ),
                            startX = 0f,
                            endX = size.width
                        ),
                        topLeft = Offset.Zero,
                        size = size,
                        alpha = 0.5f
                    )
                })
        // Second layer, also bottom-aligned and drawn above the first band. It is an 80dp
        // contentBg panel followed by a 1.19dp spacer, so the panel ends 1.19dp above the Box
        // bottom and a sliver of the first band shows beneath it.
        Column(
            modifier = Modifier
                .align(Alignment.Companion.BottomCenter)
                .fillMaxWidth()
        ) {
            // Top corners are 24dp and bottom corners 16dp. The vertical gradient takes contentBg
            // from full alpha at the top to 0.9 at the bottom.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .clip(RoundedCornerShape(24.dp, 24.dp, 16.dp, 16.dp))
                    .drawBehind {
                        drawRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    theme.contentBg,
                                    theme.contentBg.copy(alpha = 0.95f),
                                    theme.contentBg.copy(alpha = 0.9f)
                                ),
                                startY = 0f,
                                endY = size.height
                            ),
                            topLeft = Offset.Zero,
                            size = size
                        )
                    }
            )
            Spacer(modifier = Modifier.height(1.19.dp))
        }
        // Declared last so it draws on top of both bands. It is the tallest child, so it sets the
        // Box height and the 80dp bands cover only its lower part.
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Bottom alignment keeps the name column's bottom level with the avatar's bottom edge
            // rather than centring it.
            Row(
                modifier = Modifier.Companion.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // The avatar comes from robotType.iconRes, not from the user. It is clipped to a
                // circle, filled with contentBg behind any transparent pixels, then given a 3dp
                // white ring; Crop fills the circle without letterboxing.
                Image(
                    painter = painterResource(robotType.iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(85.dp.scale())
                        .clip(CircleShape)
                        .background(theme.contentBg)
                        .border(3.dp, theme.white, shape = CircleShape),
                    contentScale = ContentScale.Crop
                )
                Column(modifier = Modifier.padding(start = 10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Leading icon before the title, sized and padded like the badge so the
                        // two line up on the same row.
                        Image(
                            painter = painterResource(id = R.drawable.ic_bot_avater),
                            contentDescription = null,
                            modifier = Modifier
                                .size(23.dp.scale())
                                .padding(top = 1.dp)
                                .clickable {
                                }
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The title is limited to one line so a long name cannot push the row
                        // taller.
                        Text(
                            text = robotType.title,
                            maxLines = 1,
                            style = TextStyle(
                                color = theme.personalTextColor,
                                fontSize = 20.sp.scale(),
                                fontWeight = FontWeight.Companion.W700
                            )
                        )
                        // A null user or a null identifier_type falls back to 0 and hides the
                        // badge. For example, identifier_type 2 shows it and 0 hides it.
                        if ((user?.identifier_type ?: 0) > 0) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_bot_vip),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(23.dp.scale())
                                    .padding(top = 1.dp)
                                    .clickable {
                                        // Writing the state read at the top of RobotInfoPlan
                                        // triggers recomposition, which composes
                                        // OfficialMarkDialog.
                                        showDialog = true
                                    }
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    // The handle sits under the title row, 2dp below it.
                    Text(
                        text = robotType.handle,
                        style = TextStyle(
                            color = theme.personalUserinfoColor,
                            fontSize = 13.sp.scale(),
                            fontWeight = FontWeight.Companion.W500
                        )
                    )
                    // The 6dp spacer lifts the title and handle slightly above the avatar's bottom
                    // edge in the bottom-aligned row.
                    Spacer(modifier = Modifier.height(6.dp))
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The description runs across the full width with a 20sp line height. Its 16dp top gap
            // and 24dp bottom gap fall inside the area covered by the gradient bands.
            Text(
                text = robotType.description,
                style = TextStyle(
                    color = theme.personalTextColor,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.Companion.W500,
                    lineHeight = 20.sp.scale()
                ),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

    }
}

/**
 * Official Mark 说明弹窗
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OfficialMarkDialog(
    vipId: Int = R.drawable.ic_bot_vip,//显示的图标
    title: String = "Official Mark",//标题
    text: String = "Brightwave officially provided",//内容
    onDismissRequest: () -> Unit,

    ) {
    // skipPartiallyExpanded is set, so the sheet opens straight to full height with no half-open
    // stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    val theme = LocalTheme.current

    // With dragHandle null there is no handle. Swiping down or tapping the scrim goes through
    // onDismissRequest, the same callback the Done button uses, so both close paths reset the
    // caller's flag the same way.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        containerColor = theme.white,
        dragHandle = null
    ) {
        // 内容区域
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 34.dp
                ),
            horizontalAlignment = Alignment.Companion.CenterHorizontally

        ) {
            // This top gap replaces the space a drag handle would have taken.
            Spacer(modifier = Modifier.height(24.dp))
            // 标题
            Text(
                text = title,
                style = TextStyle(
                    color = theme.personalTextColor,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.Companion.Bold
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // 描述行
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 27.dp, end = 0.dp, top = 0.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // vipId is a drawable resource id and defaults to the same badge image shown on
                // the profile row.
                Image(
                    painter = painterResource(id = vipId),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp.scale())
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The default text is fixed English and is not read from LanguageUtils, unlike the
                // statement header.
                Text(
                    text = text,
                    style = TextStyle(
                        color = theme.personalUserinfoColor,
                        fontSize = 15.sp.scale()
                    )
                )
            }
            // 完成按钮
            Button(
                onClick = onDismissRequest,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp.scale()),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFF5F5F5)
                ),
                elevation = null
            ) {
                // The label is a literal string. The button sits on a light grey container with
                // elevation turned off, so it has no shadow.
                Text(text = "Done")
            }
        }
    }
}

/**
 * 机器人声明组件
 * @param robotType 机器人类型枚举
 */
@Composable
fun RobotStatement(robotType: RobotType) {
    // Renders one bullet row for each entry of robotType.permissions, in list order.
    val theme = LocalTheme.current
    // 外层 Column：水平方向留出 16dp 边距
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
    ) {
        // The header text is looked up through LanguageUtils by resource id, so it follows the
        // app's language setting.
        Text(
            text = LanguageUtils.getUiString(R.string.a_extracted_statement),
            style = TextStyle(
                color = theme.bioTextColor,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Companion.W500
            ),
            modifier = Modifier.Companion.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp)
        )
        // 内层 Column：声明内容区域，白色背景，圆角 16dp，阴影效果
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 0.5.dp, // 阴影扩散半径
                    shape = RoundedCornerShape(16.dp), // 阴影形状：圆角
                    clip = false
                )
                .background(
                    color = theme.white, // 背景色：白色
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(16.dp)
        ) {
            // 遍历权限列表，为每个权限创建对应的UI组件
            robotType.permissions.forEachIndexed { index, permission ->
                Row(
                    modifier = Modifier.Companion.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Companion.Top
                ) {
                    // 项目符号点：4dp 圆点，距离顶部8dp
                    Box(
                        modifier = Modifier.Companion
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                            .size(4.dp)
                            .background(
                                color = theme.bioTextColor,
                                shape = CircleShape
                            )
                    )
                    // 权限文本：左侧10dp间距，14sp字体大小
                    Spacer(modifier = Modifier.width(10.dp))
                    // The text has no maxLines, so long permissions wrap. The dot's 8dp top
                    // padding plus half its 4dp size centres it at 10dp, half the 20sp line
                    // height, level with the first line. Every item but the last is then followed
                    // by 16dp, a 0.5dp chatDivider line and 16dp. With three permissions, indices
                    // 0 and 1 get one each, giving two dividers. An empty list leaves only the
                    // card with its 16dp padding.
                    Text(
                        text = permission,
                        style = TextStyle(
                            color = theme.personalTextColor,
                            fontSize = 14.sp.scale(), // 字体大小14sp
                            fontWeight = FontWeight.Companion.W400, // 字重400（正常）
                            lineHeight = 20.sp.scale()
                        )
                    )
                }

                // 分割线：除了最后一项外，其他权限项之间添加分割线
                if (index < robotType.permissions.size - 1) {
                    // 添加16dp垂直间距
                    Spacer(modifier = Modifier.height(16.dp))

                    // 分割线：0.5dp高度，全宽
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(theme.chatDivider)
                    )

                    // 添加16dp垂直间距
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }

        // This trailing 40dp gap closes the scrollable content below the card.
        Spacer(modifier = Modifier.height(40.dp))
    }
}
