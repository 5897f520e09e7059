/*
 * Draws another user's profile page. UserScreenScreen gives the view model to StateEffectScaffold,
 * which renders userScreenStateContent and routes side effects. Once the state is Empty,
 * UserScreenContentWrapper draws the page from viewModel.userInfoBean. The wrapper builds
 * bottom-bar actions for message and call, a more-menu for contact, report and block actions, and
 * a card of info rows that hides any row whose value is blank.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * 他人主页：参数 "UserInfo"（UserInfo）与 "isFromChat"（Boolean），见 UserScreenContent
 */
@Composable
fun UserScreenScreen(viewModel: UserScreenViewModel = hiltViewModel()) {
    // A ShowToast effect is shown as a toast with its content text.
    StateEffectScaffold(viewModel, sideEffect = { _, effect ->
        when (effect) {
            is UserScreenEffect.ShowToast -> ToastUtil.show(effect.content)
        }
    }, content = userScreenStateContent)
}

/**
 * Reads viewModel.userInfoBean on each composition. When it is null the page still draws, the info
 * rows are hidden, and the actions that need the bean or its user_id do nothing.
 */
@Composable
fun UserScreenContentWrapper(viewModel: UserScreenViewModel) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val theme = LocalTheme.current
    val bean = viewModel.userInfoBean
    // rememberUpdatedState lets the coroutine started by the message button read the newest bean
    // rather than the one captured earlier. A null bean becomes an empty UserInfoBean, so
    // navigateToPersonalChat never gets null.
    val beanState = rememberUpdatedState(bean ?: UserInfoBean())
    // showMore is remembered so the menu stays open across recompositions, and every menu item
    // sets it back to false before acting.
    var showMore by remember { mutableStateOf(false) }

    // The list is rebuilt on every composition, so its lambdas always capture the current bean.
    val bottomItems = buildList {
        // Opened from the chat itself, "message" just goes back to it.
        add(BottomItemParams(R.drawable.icon_bottom_chat, LanguageUtils.getUiStringCommon(R.string.a_message), theme.zise, Color.White) {
            // Otherwise navigateToPersonalChat is called inside scope.launch with beanState, not
            // with the raw bean.
            if (viewModel.isFromChat) navController.popBackStack()
            else scope.launch { navigateToPersonalChat(navController, beanState) }
        })
        add(BottomItemParams(R.drawable.ic_bottom_video, LanguageUtils.getUiStringCommon(R.string.a_audio)) {
            // With no user_id the tap does nothing, because return@BottomItemParams leaves only
            // this lambda.
            val uid = bean?.user_id ?: return@BottomItemParams
            // Starts an outgoing call (isSender = true) to uid. The chat_id comes from
            // SessionUtils.getChatId(uid), and the name and avatar come from the same bean.
            CallActivity.startCallActivity(
                context,
                MediaCallBean(
                    chat_id = SessionUtils.getChatId(uid),
                    media_type = 1,
                    isSender = true,
                    target_id = uid,
                    name = bean.name,
                    avatar = bean.avatar
                )
            )
        })
    }

    // isSelf = false marks this as someone else's profile, with the more-menu on the right and the
    // message and call actions in the bottom bar.
    ProfileTrench(
        userInfo = bean,
        isSelf = false,
        rightContent = {
            Box {
                // Tapping the icon opens the menu, and the surrounding Box anchors the
                // DropdownMenu to this icon.
                Image(
                    painter = painterResource(R.drawable.ic_user_more),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = scale(10.dp))
                        .clickable { showMore = true }
                )
                // Whether the user is in my contacts decides between adding and editing them.
                val isContact by produceState(false, bean?.user_id, showMore) {
                    // produceState reruns whenever user_id or showMore changes, so each opening of
                    // the menu rechecks contact status. It reads false until the check returns and
                    // also when user_id is null.
                    value = bean?.user_id?.let { UserUtils.checkFriend(it) } ?: false
                }
                DropdownMenu(expanded = showMore, onDismissRequest = { showMore = false }) {
                    DropdownMenuItem(
                        text = { Text(LanguageUtils.getUiString(if (isContact) R.string.action_edit else R.string.a_addcontacts)) },
                        onClick = {
                            showMore = false
                            bean?.let {
                                // needAdd is true only when the user is not yet a contact, and the
                                // screen receives the bean as a UserInfo.
                                navController.pushWithObjects(
                                    Destinations.AddContactScreen.route,
                                    mapOf("UserInfo" to it.toUserInfo(), "needAdd" to !isContact)
                                )
                            }
                        }
                    )
                    // The report screen receives the whole UserInfoBean under the "UserInfoBean"
                    // key.
                    DropdownMenuItem(
                        text = { Text(LanguageUtils.getUiString(R.string.a_report_this_user)) },
                        leadingIcon = { Image(painterResource(R.drawable.ic_user_pop_report), null) },
                        onClick = {
                            showMore = false
                            bean?.let { navController.pushWithObjects(Destinations.ReportScreen.route, mapOf("UserInfoBean" to it)) }
                        }
                    )
                    // The label and colour follow viewModel.isBlocked: "block" is red and
                    // "unblock" uses the default colour. Both calls pass an empty completion
                    // callback.
                    DropdownMenuItem(
                        text = {
                            Text(
                                LanguageUtils.getUiString(if (viewModel.isBlocked) R.string.a_unblock else R.string.a_block),
                                color = if (viewModel.isBlocked) Color.Unspecified else Color(0xFFFF4D4F)
                            )
                        },
                        leadingIcon = { Image(painterResource(R.drawable.ic_user_pop_block_contact), null) },
                        onClick = {
                            showMore = false
                            if (viewModel.isBlocked) viewModel.unblockUser {} else viewModel.blockUser {}
                        }
                    )
                }
            }
        },
        naviConfig = { PersonalBottomBar(items = bottomItems) },
    ) {
        // Horizontal padding comes before clip, so the white card is inset from the screen edges.
        // The vertical padding comes after background, so it adds space inside the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp))
                .clip(RoundedCornerShape(scale(16.dp)))
                .background(Color.White)
                .padding(vertical = scale(4.dp))
        ) {
            // The username gets an "@" prefix.
            UserScreenInfoRow(LanguageUtils.getUiString(R.string.profile_username), bean?.username?.let { "@$it" })
            // bio is used only when signature is null. An empty signature gives "", and that hides
            // the row instead of falling back to bio.
            UserScreenInfoRow(LanguageUtils.getUiString(R.string.profile_bio), bean?.signature ?: bean?.bio)
            // The stored location code is turned into display text by viewModel.getLocationByCode.
            UserScreenInfoRow(LanguageUtils.getUiString(R.string.profile_location), bean?.location?.let { viewModel.getLocationByCode(it) })
            UserScreenInfoRow(LanguageUtils.getUiString(R.string.profile_birthday), bean?.birthday?.toString())
        }
    }
}

/**
 * Draws one label/value line of the info card.
 */
@Composable
private fun UserScreenInfoRow(label: String, value: String?) {
    // A null, empty or whitespace-only value returns before drawing, so the row and its padding
    // disappear entirely.
    if (value.isNullOrBlank()) return
    val theme = LocalTheme.current
    Row(modifier = Modifier.padding(horizontal = scale(16.dp), vertical = scale(12.dp))) {
        // The label uses theme.fontT3 and the value uses theme.fontT1, both at a scaled 14.sp.
        Text(text = label, style = TextStyle(color = theme.fontT3, fontSize = scale(14.sp)))
        Spacer(modifier = Modifier.width(scale(12.dp)))
        Text(text = value, style = TextStyle(color = theme.fontT1, fontSize = scale(14.sp)))
    }
}
