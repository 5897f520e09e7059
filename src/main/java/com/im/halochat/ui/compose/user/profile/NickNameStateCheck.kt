/*
 * Shows a one-line status message under a nickname field, picked by the caller's NickNameState,
 * and then always shows EditDetails for the same nickname. All inputs come from the caller. The
 * only state held here is the spinner's rotation, created only while checking. Messages share an
 * 11sp, 17.6sp-line-height style scaled through scale(). Colour marks the outcome: green for
 * available, red for unavailable, taken or purchase-required, grey while checking. Edit shows no
 * message at all.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

/**
 * Draws the status for nickNameState. nickName is shown in the Available message and passed on to
 * EditDetails. error, when not empty, replaces the default Unavailable text.
 */
@Composable
fun NickNameStateCheck(
    modifier: Modifier = Modifier,
    nickNameState: NickNameState,
    nickName: String,
    error: String,
    webAction: (String) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // The when covers all six states. In Edit, EditDetails is the Column's only child, so the
        // 8dp spacedBy gap is never applied.
        when(nickNameState) {

            // 初始状态，无任何提示
            NickNameState.Edit -> {}

            // 用户名可用
            NickNameState.Available -> {
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = nickName + " " + LanguageUtils.getUiString(R.string.a_personal_username_available),
                    style = TextStyle(
                        fontSize = 11.sp.scale(),
                        lineHeight = (17.6).sp.scale(),
                        fontWeight = FontWeight(700),
                        color = Color(0xFF00B600),
                    )
                )
            }

            // 用户名不可用
            NickNameState.UnAvailable -> {

                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = error.ifEmpty { LanguageUtils.getUiString(R.string.a_personal_username_min_chars) },
                    style = TextStyle(
                        fontSize = 11.sp.scale(),
                        lineHeight = (17.6).sp.scale(),
                        fontWeight = FontWeight(500),
                        color = Color(0xFFFF3B3B),
                    )
                )
            }

            // 用户名已被使用
            NickNameState.Already -> {
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = LanguageUtils.getUiString(R.string.a_personal_username_taken),
                    style = TextStyle(
                        fontSize = 11.sp.scale(),
                        lineHeight = (17.6).sp.scale(),
                        fontWeight = FontWeight(500),
                        color = Color(0xFFFF3B3B),
                    )
                )
            }

            // 正在检查用户名，显示旋转的加载图标
            NickNameState.Checking -> {
                // The transition is remembered inside this branch. It is dropped when the state
                // leaves Checking, so each new check starts the spin again from 0 degrees.
                val infiniteTransition = rememberInfiniteTransition(label = "loadingRotation")
                val rotation = infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(3000, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "rotation"
                )
                Row(
                    modifier = Modifier.padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(painter = painterResource(R.drawable.icon_message_loading),
                        contentDescription = "",
                        modifier = Modifier.graphicsLayer {
                            // The rotation value is read inside the graphicsLayer block. Each
                            // animation frame then only redraws the layer and does not recompose
                            // the Row.
                            rotationZ = rotation.value
                        })
                    // The 4dp gap separates the spinning icon from the checking text.
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.profile_checkingUsernameTips),
                        style = TextStyle(
                            fontSize = 11.sp.scale(),
                            lineHeight = (17.6).sp.scale(),
                            fontWeight = FontWeight(500),
                            color = Color(0xFF808080),
                        )
                    )
                }
            }

            // 需要购买 nickname
            NickNameState.NeedBuy -> {
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = LanguageUtils.getUiString(R.string.a_personal_username_purchase),
                    style = TextStyle(
                        fontSize = 11.sp.scale(),
                        lineHeight = (17.6).sp.scale(),
                        fontWeight = FontWeight(500),
                        color = Color(0xFFFF3B3B),
                    )
                )
            }
        }
        // Placed after the when, this call runs for every state. It keeps the details below
        // whatever status line, if any, was drawn above it.
        EditDetails(nickName)
    }
}
