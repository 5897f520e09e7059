package com.im.halochat.ui.compose.user.profile

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.State

/**
 * Loading: the screen reads its "UserInfo"/"isFromChat" arguments and hands them to the view model;
 * Empty: the profile page is drawn from the view model's userInfoBean.
 */
sealed class UserScreenState : State {
    data object Loading : UserScreenState()
    data object Empty : UserScreenState()
}

/** LoadData: wait for the screen's arguments. */
internal fun LoadDataStateUpdate(): UserScreenState = UserScreenState.Loading

/** getUserInfo started: the page is drawn with what is known so far. */
internal fun GetUserInfoStateUpdate(): UserScreenState = UserScreenState.Empty

/** The profile fields live in userInfoBean (Compose state); the screen stays on the page. */
internal fun GetUserInfoSuccess(bean: Any?): UserScreenState = UserScreenState.Empty

internal fun BlockSuccess(result: Any?): UserScreenState = UserScreenState.Empty

internal fun UnblockSuccess(result: Any?): UserScreenState = UserScreenState.Empty

internal fun OnButtonClickedEffect(action: UserScreenAction.OnButtonClicked): UserScreenEffect =
    UserScreenEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_clicked, action.id))
