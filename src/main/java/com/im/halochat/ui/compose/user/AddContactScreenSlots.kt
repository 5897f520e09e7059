/*
 * Maps a screen state to content for the add-contact screen. While loading it seeds the view model
 * from navigation arguments, after loading it shows AddContactContent, and when empty it draws
 * nothing.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.runtime.Composable
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.user.viewmodel.AddContactsViewModel

internal object AddContactScreenSlots {
  val stateContent: @Composable (AddContactsViewModel, CommonScreenState) -> Unit = { viewModel, state ->
    when (state) {
      CommonScreenState.Loading -> {
        // Reads the navigation arguments into the view model
        val navController = LocalNavController.current
        val userInfo = navController.getObject<UserInfo>("UserInfo")
        val needAdd = navController.getObject<Boolean>("needAdd")
        // A missing needAdd argument counts as false, so the screen starts in the non-adding mode.
        viewModel.needAdd = needAdd ?: false
        viewModel.setUserInfo(userInfo)
      }
      CommonScreenState.LoadEnd -> AddContactContent(viewModel)
      CommonScreenState.Empty -> {}
    }
  }
}
