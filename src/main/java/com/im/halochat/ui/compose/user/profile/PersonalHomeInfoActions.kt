package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils

/**
 * These helpers only read or write the given state's value; a composable that reads a flag through
 * them recomposes when the flag changes.
 */
private fun isExpanded(state: MutableState<Boolean>): Boolean = state.value
private fun setExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
private fun isBioDialogShown(state: MutableState<Boolean>): Boolean = state.value
/**
 * Reads state.value afresh on every call, so each field below comes from the current bean rather
 * than a cached one.
 */
private fun currentUserInfo(state: State<UserInfoBean>): UserInfoBean = state.value
private fun setBioDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Deleted users have no viewable avatar.
internal fun onAvatarClick(controller: NavController, state: State<UserInfoBean>) {
    if (!UserUtils.isDelete(currentUserInfo(state))) {
        // The avatar is passed unchanged under the "data" key, so it can be null here, unlike the
        // empty-string defaults used for the QR code.
        controller.pushWithObject(
            Destinations.ViewPhotoScreen.route,
            "data",
            currentUserInfo(state).avatar
        )
    }
}

internal fun openUserQrcode(controller: NavController, state: State<UserInfoBean>) {
    // Every nullable bean field falls back to an empty string, so UserInfo always gets non-null
    // values; the object goes under the "UserInfo" key.
    controller.pushWithObject(
        Destinations.UserQrcodeScreen.route,
        "UserInfo",
        UserInfo(
            avatar = currentUserInfo(state).avatar ?: "",
            avatar_color = currentUserInfo(state).avatar_color ?: "",
            name = currentUserInfo(state).name ?: "",
            user_id = currentUserInfo(state).user_id ?: "",
            username = currentUserInfo(state).username ?: "",
            first_name = currentUserInfo(state).first_name ?: "",
            last_name = currentUserInfo(state).last_name ?: "",
            remark_first_name = currentUserInfo(state).remark_first_name ?: "",
            remark_last_name = currentUserInfo(state).remark_last_name ?: ""
        )
    )
}

internal fun copyUsername(manager: ClipboardManager, state: State<UserInfoBean>) {
    // The text is the username with an "@" in front; a null username gives "@null" through the
    // string template.
    manager.setText(AnnotatedString("@${currentUserInfo(state).username}"))
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.tips_copied))
}

/**
 * The parameter it is the new bio text, which replaces the bio on a copy of the current bean.
 */
private fun saveBio(
    model: PersonalHomeViewModel,
    state: State<UserInfoBean>,
    bioDialogShown: MutableState<Boolean>,
    it: String
) {
    // copy() makes a new bean, so the object held by state is not changed in place; only the copy
    // gets the new bio.
    currentUserInfo(state).copy().also { bean ->
        bean.bio = it
    }.apply {
        model.updateExtendUser(this)
    }
        .run {
            // The dialog closes once updateExtendUser returns, so the update is always issued
            // before the dialog is hidden.
            setBioDialogShown(bioDialogShown, false)
        }
}
