/*
 * Chooses the user screen's content by state. Loading reads the "UserInfo" and "isFromChat"
 * objects from the nav controller into the view model. Empty draws UserScreenContentWrapper.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.Composable

import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.compositionLocal.LocalNavController

public val userScreenStateContent: @Composable @JvmSuppressWildcards (UserScreenViewModel, UserScreenState) -> Unit =
    { viewModel: UserScreenViewModel, state: UserScreenState ->
      UserScreenContent(viewModel,state)
    }

@Composable
public inline fun UserScreenContent(viewModel: UserScreenViewModel, state: UserScreenState) {
  when(state) {
    UserScreenState.Loading -> run {
      // These reads and setters run directly in composition, so they repeat on every recomposition
      // while the state stays Loading.
      val navController = LocalNavController.current
      val userInfo = navController.getObject<UserInfo>("UserInfo")
      val fromChat = navController.getObject<Boolean>("isFromChat")

      // A missing isFromChat entry counts as false.
      viewModel.isFromChat = fromChat ?: false

      // userInfo is passed as read, even when the entry is missing.
      viewModel.setUserInfo(userInfo)
    }
    UserScreenState.Empty -> run {

      UserScreenContentWrapper(viewModel)
    }
  }
}

public val userScreenTopBar: @Composable @JvmSuppressWildcards () -> Unit = {
  PersonalHomepageTopBar(showRight = false)
}
