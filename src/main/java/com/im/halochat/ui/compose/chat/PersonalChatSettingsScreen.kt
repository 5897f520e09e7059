/*
 * Builds the settings page for a one-to-one chat. The Session comes from the navigation controller
 * and is handed to the ViewModel once. The page then draws the partner header, in-chat search,
 * mute, auto-delete, groups in common, clear history, report and delete rows from the ViewModel's
 * session and user data. Local MutableState booleans decide which confirmation sheet is shown and
 * mirror the mute switch, and small private helpers read and write them. Each action either pushes
 * a destination with an object map or calls into the ViewModel; deleting the chat pops two
 * destinations once the ViewModel runs its callback.
 */
package com.im.halochat.ui.compose.chat

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.chat.viewmodel.PersonalChatSettingsViewModel
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.search.SearchInChatEntryRow
import com.im.halochat.ui.compose.widget.DeleteChatBottomDialog
import com.im.halochat.ui.dialog.showBottomSheetDialog
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

/**
 * The ViewModel defaults to the Hilt-provided instance, so it outlives recompositions. Session and
 * user data are re-read from it on every recomposition rather than copied into local state.
 */
@Composable
fun PersonalChatSettingsScreen(
    viewModel: PersonalChatSettingsViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    // Scroll state for content scrolling
    val scrollState = rememberScrollState()
    val mContext = LocalContext.current
    // The Session is fetched from the navigation controller's object store under the key "session"
    // and may be null. When it is null, initSession is never called and the rows fall back to an
    // empty chat id and "Off".
    val session = navController.getObject<Session>("session")
    LaunchedEffect(session) {
        // Guarding on viewModel.session keeps a ViewModel that already holds a session from being
        // re-initialised whenever the effect runs again, for instance after the composable
        // re-enters composition with the same ViewModel.
        if(viewModel.session==null){
            session?.let { viewModel.initSession(it) }
        }
    }
    val currentSession = viewModel.session
    val userInfoBean = viewModel.userInfoBean
    val clearDialogVisible = remember { mutableStateOf(false) }
    val deleteDialogVisible = remember { mutableStateOf(false) }
    val isSecond = remember { mutableStateOf(false) }
    // Keyed on currentSession, so the switch state is re-read from the ViewModel only when the session
    // object changes. Between changes, this local state holds the value the user last toggled.
    val muted = remember(currentSession) { mutableStateOf(viewModel.isMuted) }
    WithoutBackgroundTemplate(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        {},
        LocalTheme.current.background
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Spacer(modifier = Modifier.height(10.dp))
            // Header row: avatars and actions
            Row(
                modifier = Modifier
                    .fillMaxWidth()

                    .clip(RoundedCornerShape(roundedScale(24.dp)))
                    .background(Color.White)
                    .padding(16.dp),

                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the partner's avatar or name compares the partner's user_id with the
                // signed-in user's id. When they match (a chat with oneself), it opens the
                // personal homepage. Otherwise it opens the user screen with a UserInfo built from
                // userInfoBean, with missing avatar fields replaced by "", and isFromChat set to
                // true.
                Column (modifier= Modifier.notIndicationClick {
                    if(userInfoBean?.user_id==HaloUtils.getUserId()){
                        navController.push(Destinations.PersonalHomepageScreen.route)
                    }else{
                        navController.pushWithObjects(Destinations.UserScreenScreen.route, objects = mapOf("UserInfo" to UserInfo(userInfoBean?.avatar?:"", userInfoBean?.avatar_color?:"",userInfoBean?.name, user_id = userInfoBean?.user_id, state = userInfoBean?.state), "isFromChat" to true))
                    }
                },
                    horizontalAlignment = Alignment.CenterHorizontally
                ){

                    // The avatar source falls back field by field: userInfoBean's avatar, then the
                    // session's avatar, then "". The avatar colour follows the same chain, and
                    // state defaults to 0 when there is no user info.
                    Box(
                        modifier = Modifier.size(scale(44.dp)).clip(CircleShape),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Avatar of the chat partner, clipped to a circle
                        HaloImageView(
                            ImageSource.Avatar(userInfoBean?.avatar?:currentSession?.avatar?:"",userInfoBean?.avatar_color?:currentSession?.avatar_color?:"",UserUtils.getDisPlayName(userInfoBean),false,"",state = userInfoBean?.state?:0),
                            modifier = Modifier.fillMaxSize(),
                            fontSize = 18
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // Display name
                    Text(
                        text = UserUtils.getDisPlayName(userInfoBean),
                        modifier = Modifier.width(scale(60.dp)),
                        color = LocalTheme.current.fontT1,
                        fontSize = scale(11.sp),
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
// Add button
                Column (modifier= Modifier.notIndicationClick {
                    // Opens group creation with the chat partner preselected. The list holds one
                    // SearchGlobalUserInfoBean, or is empty while userInfoBean is null. Null
                    // avatar, colour, name, id and username become "", while first and last names
                    // pass through as they are.
                    navController.pushWithObjects(Destinations.CreateGroupScreen.route, objects = mapOf("KEY_DEFAULT_USER_LIST" to  arrayListOf<Any>().apply { userInfoBean?.let { add(
                        SearchGlobalUserInfoBean(it.avatar ?: "", it.avatar_color ?: "", it.name ?: "", it.user_id ?: "", it.username ?: "", it.first_name, it.last_name, state = it.state)
                    ) } }))
                },
                    horizontalAlignment = Alignment.CenterHorizontally
                ){

                    Box(
                        modifier = Modifier
                            .size(scale(44.dp))
                            .clip(CircleShape)
                            .background(LocalTheme.current.contentBg),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_add),
                            contentDescription = "Add",
                            modifier = Modifier.size(scale(16.dp))
                        )
                    }

                    Spacer(modifier = Modifier.height(4.dp))
                    //群聊按钮
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_add) ,
                        fontSize = scale(11.sp),
                        fontWeight = FontWeight.W500,
                        color = LocalTheme.current.fontT5
                    )
                }
            }

           Spacer(Modifier.height(12.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.search_group) ,
                style = TextStyle(LocalTheme.current.fontT1, fontSize = scale(12.sp), fontWeight = FontWeight.W500)
            )
         Spacer(Modifier.height(8.dp))

            // Before the session is loaded the chat id is "", so the entry row gets an empty id.
            // Its callback forwards the chosen chatId and tab to the in-chat search screen.
            SearchInChatEntryRow(
                chatId = viewModel.session?.chat_id ?: ""
            ) { chatId, tab ->
                navController.pushWithObjects(
                    Destinations.InChatSearchScreen.route,
                    objects = mapOf("chatId" to chatId, "initialTab" to tab)
                )
            }
            // Section: Mute notifications
            Spacer(Modifier.height(24.dp))
            val muteIcon = painterResource(R.drawable.icon_mute_notification)
            // Only the top corners are rounded, so this cell and the auto-delete cell below it
            // form one card. The switch reads the local muted state, and a toggle writes that
            // state first so the switch flips at once, then calls switchMute to apply it. If
            // switchMute fails, the local value is not rolled back here.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_muteNotifications),
                leftImage = muteIcon,
                shape = RoundedCornerShape(topStart = roundedScale(24.dp), topEnd = roundedScale(24.dp)),
                showArrow = false,
                rightContent = {
                    CustomSwitch(
                        checked = isMutedState(muted),
                        onCheckedChange = {
                            setMutedState(muted, it)
                            viewModel.switchMute(it)
                        },
                        modifier = Modifier
                            .size(scale(40.dp), scale(26.dp))
                    )

                }
            )
            // Timed deletion
            val timedIcon = painterResource(R.drawable.ic_chat_auto_delete)
            // Only the bottom corners are rounded to close the card. The right text is the
            // formatted expire_duration, or "Off" when either the formatter returns null or there
            // is no session yet. Tapping defers to the ViewModel, which is given the Context to
            // show its picker.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.settings_autoDeleteMessages),
                leftImage = timedIcon,
                shape = RoundedCornerShape(bottomStart = roundedScale(24.dp), bottomEnd = roundedScale(24.dp)),
                showArrow = false,
                rightText = currentSession?.run { Tools.getDestroyTimeStr(expire_duration) ?: "Off" } ?: "Off",
                onClick = {
                    viewModel.showDestroyTimePop(mContext)
                }
            )
            // Groups in common: count of shared groups, tap to see which ones
            Spacer(modifier = Modifier.height(24.dp))
            val groupIcon = painterResource(R.drawable.ic_gp_common)
            // The count is shown only when it is positive, so zero shared groups leaves the right
            // side blank rather than showing "0". Tapping passes the count, the group list and the
            // chat id (or "") to the groups-in-common screen.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.a_gp_in_common),
                leftImage = groupIcon,
                shape = RoundedCornerShape(roundedScale(24.dp)),
                showArrow = false,
                rightText = if (viewModel.groupsInCommonCount > 0) viewModel.groupsInCommonCount.toString() else null,
                onClick = {
                    navController.pushWithObjects(Destinations.GroupsInCommonScreen.route, objects = mapOf("groupCount" to viewModel.groupsInCommonCount,"groups" to viewModel.commonGroups,"chatId" to (viewModel.session?.chat_id?:"")))
                }
            )
            // Clear chat history
            Spacer(modifier = Modifier.height(24.dp))
            val dismissIcon = painterResource(R.drawable.ic_chat_clear)
            // Tapping only raises the clear-history flag. Nothing is cleared until the user picks
            // the option in ClearChatHistoryDialog.
            CommonCell(
                title = LanguageUtils.getUiString(R.string.chatSettings_clearChatHistory),
                leftImage = dismissIcon,
                shape = RoundedCornerShape(roundedScale(24.dp)),
                showArrow = false,
                onClick = {
                    setClearDialogVisible(clearDialogVisible, true)
                }
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The report row is hidden when the partner is the signed-in user. Its trailing spacer
            // sits inside the branch, so hiding the row does not leave a double gap above the
            // delete row.
            if(HaloUtils.getUserId()!=viewModel.userInfoBean?.user_id){
                val reportIcon = painterResource(R.drawable.ic_report)
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.a_report),
                    leftImage = reportIcon,
                    shape = RoundedCornerShape(roundedScale(24.dp)),
                    showArrow = false,
                    onClick = {
                        navController.pushWithObjects(Destinations.ReportScreen.route, objects = mapOf("UserInfoBean" to viewModel.userInfoBean))
                    }
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
            // Delete chat
            Row(                modifier = Modifier
                .fillMaxWidth()

                .clip(RoundedCornerShape(roundedScale(24.dp)))
                .background(Color.White).notIndicationClick { setDeleteDialogVisible(deleteDialogVisible,true) }
                .padding(16.dp,14.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Image(painter = painterResource(R.drawable.ic_delete_chat),
                    contentDescription = null,
                    modifier = Modifier.size(scale(24.dp)))
                Spacer(modifier = Modifier.width(12.dp))
                Text(text = LanguageUtils.getUiString(R.string.a_delete_chat), color = LocalTheme.current.fontRed, fontSize = scale(14.sp), fontWeight = FontWeight.W500)
            }


            Spacer(modifier = Modifier.height(32.dp))


        }

        // The dialogs are placed after the scrolling column inside the template. Each is composed
        // only while its flag is true, and each clears its own flag on dismiss or confirm.
        if (isClearDialogVisible(clearDialogVisible)) {
            ClearChatHistoryDialog(
                onDismissRequest = { setClearDialogVisible(clearDialogVisible, false) },
                onClearAll = {
                    setClearDialogVisible(clearDialogVisible, false)
                    viewModel.clearChatHistory()
                }
            )
        }
        if (isDeleteDialogVisible(deleteDialogVisible)) {

            // On confirm, the flag is lowered before deleteChat runs, so the sheet does not
            // reappear on the next recomposition. The argument the dialog passes to onDelete is
            // forwarded unchanged. When the ViewModel invokes the completion, two pops remove this
            // settings screen and the destination beneath it.
            DeleteChatBottomDialog(
                session = currentSession,
                onDismissRequest = { setDeleteDialogVisible(deleteDialogVisible, false) },
                onDelete = {
                    setDeleteDialogVisible(deleteDialogVisible, false)
                    viewModel.deleteChat(it) {
                        navController.pop()
                        navController.pop()
                    }
                })
        }
    }
}


/**
 * Composing this shows an activity-hosted bottom sheet with a title, a subtitle and exactly one
 * item. The item's index is ignored, because with itemSize 1 the only choice is Clear All. The
 * LocalContext cast means the screen must be hosted in an AppCompatActivity, otherwise the `as`
 * cast throws ClassCastException.
 */
@Composable
fun ClearChatHistoryDialog(
    onDismissRequest: () -> Unit,
    onClearAll: () -> Unit,
) {
    val currentActivity = LocalContext.current as AppCompatActivity
    com.im.halochat.ui.dialog.showBottomSheetDialog(
        activity = currentActivity,
        getTitleStr = {LanguageUtils.getUiStringCommon(R.string.a_clear_chat_)},
        getSubTitleStr = {LanguageUtils.getUiStringCommon(R.string.chat_chatHistoryClearedOnDevice)},
        itemSize = 1,
        getItemText = { _ -> LanguageUtils.getUiStringCommon(R.string.buttons_clearAll) },
        getItemTextClick = { _: Int -> onClearAll() },
        onDismissCallback = onDismissRequest
    )
}

/**
 * These accessors are plain reads and writes of the MutableState value. A write schedules
 * recomposition of anything that read the value, which is how the flags show or hide the dialogs.
 */
private fun isClearDialogVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setClearDialogVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }

/**
 * These accessors back the mute switch. setMutedState runs before switchMute, so the UI reflects
 * the user's choice without waiting for the ViewModel.
 */
private fun isMutedState(state: MutableState<Boolean>): Boolean = state.value
private fun setMutedState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun isThirdFlag(state: MutableState<Boolean>): Boolean = state.value
private fun setThirdFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * When the delete flag is true, the delete-chat sheet is composed. Both of its callbacks set the
 * flag back to false through setDeleteDialogVisible.
 */
private fun isDeleteDialogVisible(state: MutableState<Boolean>): Boolean = state.value
private fun setDeleteDialogVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
