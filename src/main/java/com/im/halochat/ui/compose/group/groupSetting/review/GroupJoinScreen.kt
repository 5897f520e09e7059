/*
 * Shows a group preview before joining and drives the join flow. GroupJoinScreen sends an Init
 * action carrying whatever getObject returns for "groupInfo" on the navigation entry.
 * StateEffectScaffold then renders the view model's state and routes its one-shot effects: going
 * back, toasts, a share URL, or opening the chat. GroupJoinPage draws the loaded
 * GroupReviewStateContent and turns the button tap back into view-model actions. The only local
 * state is the share URL; join status and group data come from the content, and the button's label
 * and enabled flag both follow joinStatus.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.group.members.OverlappingNetworkAvatars
import com.im.halochat.ui.compose.search.openGroupChat
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

/**
 * 群预览 / 加入页：从分享链接、二维码、群名片或搜索进入，参数 "groupInfo"（GroupInfoBean）
 */
@Composable
fun GroupJoinScreen(model: GroupJoinViewModel = hiltViewModel()) {
    val navController = LocalNavController.current
    // Held here rather than in the view-model state so a ShowUrl effect can set it and it survives
    // recompositions; it starts empty, which keeps the link row hidden until a URL arrives.
    val shareUrl = remember { mutableStateOf("") }
    // Keyed on Unit, so Init is sent once when the screen enters composition, not again on
    // recomposition.
    LaunchedEffect(Unit) {
        model.sendAction(GroupReviewAction.Init(navController.getObject<GroupInfoBean>("groupInfo")))
    }
    // The screen starts in Loading until the view model publishes another state. Effects are
    // handled in this lambda and state drives the content lambda below.
    StateEffectScaffold(model, initialState = GroupReviewState.Loading, sideEffect = { vm, effect ->
        when (effect) {
            // Back pops the navigation stack. All three toast effects go through the same
            // ToastUtil.show call: ShowToast carries a ready message, and the other two carry a
            // string resource resolved through LanguageUtils. The chat-opening branch does nothing
            // while vm.groupInfo is null.
            GroupReviewEffect.Back -> navController.pop()
            is GroupReviewEffect.ShowToast -> ToastUtil.show(effect.message)
            is GroupReviewEffect.ShowCenterToast -> ToastUtil.show(LanguageUtils.getUiStringCommon(effect.text))
            is GroupReviewEffect.ShowBottomToast -> ToastUtil.show(LanguageUtils.getUiStringCommon(effect.text))
            is GroupReviewEffect.ShowUrl -> shareUrl.value = effect.url
            // 无需审核时加入成功，或审核通过：进入群聊
            GroupReviewEffect.NavigateToChat, is GroupReviewEffect.Event ->
                vm.groupInfo?.let { openGroupChat(it, navController) }
        }
    }) { vm, state ->
        when (state) {
            // Loading draws nothing, so the page is blank until Init resolves; Error shows only
            // the raw message text.
            GroupReviewState.Loading -> {}
            is GroupReviewState.Error -> Text(text = state.message)
            is GroupReviewState.Success -> GroupJoinPage(vm, state.content, shareUrl.value)
        }
    }
}

/**
 * Renders one loaded group. Every group field is read null-safely because content.groupInfo may be
 * null, so each falls back to an empty string or to the fetched member list. The only state kept
 * here is the coroutine scope used to open the chat.
 */
@Composable
fun GroupJoinPage(model: GroupJoinViewModel, content: GroupReviewStateContent, shareUrl: String) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    val navController = LocalNavController.current
    val group = content.groupInfo
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = { HaloTopBar(title = "", onLeftClick = { model.sendAction(GroupReviewAction.BackClick) }) },
        containerColor = theme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = scale(24.dp))
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(scale(24.dp)))
            // A missing avatar or colour becomes an empty string, while the name and gid are
            // passed through as nullable values.
            HaloImageView(
                source = ImageSource.Avatar(group?.avatar ?: "", group?.avatar_color ?: "", group?.group_name, chatId = group?.gid),
                modifier = Modifier
                    .size(scale(88.dp))
                    .clip(CircleShape)
            )
            Spacer(modifier = Modifier.height(scale(16.dp)))
            Text(
                text = group?.group_name ?: "",
                style = TextStyle(color = theme.fontT1, fontSize = scale(20.sp), fontWeight = FontWeight.W600),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(scale(8.dp)))
            // Uses member_num whenever it is non-null and falls back to the fetched member count
            // only when it is null, so a member_num of 0 is shown as 0.
            Text(
                text = LanguageUtils.getUiString(R.string.a_group_members, group?.member_num ?: content.members.size),
                style = TextStyle(color = theme.fontT3, fontSize = scale(13.sp))
            )
            // The avatar strip and its spacer appear only if at least one member was fetched.
            if (content.members.isNotEmpty()) {
                Spacer(modifier = Modifier.height(scale(12.dp)))
                // totalSize accepts member_num only when it is positive and otherwise uses the
                // fetched count; for example, member_num 0 with 5 fetched members gives 5.
                OverlappingNetworkAvatars(
                    imageUrls = content.members.map { it.avatar ?: "" },
                    totalSize = group?.member_num?.takeIf { it > 0 } ?: content.members.size
                )
            }
            Spacer(modifier = Modifier.height(scale(20.dp)))
            // A null, empty or whitespace-only description falls back to the localized
            // no-description text.
            Text(
                text = group?.description?.takeIf { it.isNotBlank() }
                    ?: LanguageUtils.getUiString(R.string.a_extracted_no_description_818099),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(color = theme.fontT1, fontSize = scale(14.sp)),
                textAlign = TextAlign.Center
            )
            // This row appears only after a ShowUrl effect has filled shareUrl.
            if (shareUrl.isNotEmpty()) {
                Spacer(modifier = Modifier.height(scale(12.dp)))
                Text(
                    text = shareUrl,
                    modifier = Modifier.clickable {
                        // Tapping copies the URL to the system clipboard under the localized
                        // group-link label. No toast is shown from here.
                        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText(LanguageUtils.getUiStringCommon(R.string.a_group_link), shareUrl))
                    },
                    style = TextStyle(color = Color(0xFF703EFF), fontSize = scale(13.sp))
                )
            }
            Spacer(modifier = Modifier.height(scale(40.dp)))
            // This when lists every GroupJoinStatus value with no else branch, so any new status
            // fails to compile here until it is given a label.
            val text = when (content.joinStatus) {
                GroupJoinStatus.JOIN -> LanguageUtils.getUiString(R.string.buttons_join)
                GroupJoinStatus.PENDING -> LanguageUtils.getUiString(R.string.buttons_pending)
                GroupJoinStatus.JOINED -> LanguageUtils.getUiString(R.string.buttons_messages)
            }
            // The button is disabled while the status is PENDING, so the pending label cannot be
            // tapped. JOINED opens the chat straight from this page. JOIN sends JoinClick, and its
            // outcome comes back through the effects handled in GroupJoinScreen.
            GradientButton(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(48.dp)),
                fontColor = Color.White,
                gradientColors = listOf(Color(0xFF6F52FF), Color(0xFF6F52FF)),
                enabled = content.joinStatus != GroupJoinStatus.PENDING,
                onClick = {
                    when (content.joinStatus) {
                        // Launched in the page's remembered scope, which is cancelled when the
                        // page leaves composition. Nothing happens if groupInfo is null.
                        GroupJoinStatus.JOINED -> group?.let { scope.launch { openGroupChat(it, navController) } }
                        else -> model.sendAction(GroupReviewAction.JoinClick)
                    }
                }
            )
        }
    }
}
