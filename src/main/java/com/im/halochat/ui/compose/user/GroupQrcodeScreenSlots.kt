/*
 * Maps a screen state to content for the group QR code screen. While loading it hands the group
 * from the navigation arguments to the view model, after loading it shows GroupQrcodeContent, and
 * when empty it draws nothing.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.runtime.Composable
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.user.viewmodel.GroupQrcodeViewModel

internal object GroupQrcodeScreenSlots {
  val stateContent: @Composable (GroupQrcodeViewModel, CommonScreenState) -> Unit = { viewModel, state ->
    when (state) {
      CommonScreenState.Loading -> {
        val navController = LocalNavController.current
        val groupInfo = navController.getObject<GroupInfoBean>("GroupInfo")
        // This call sits directly in composition, so it runs again on every recomposition while
        // the state is still Loading.
        viewModel.getUserShareUrl(groupInfo)
      }
      CommonScreenState.LoadEnd -> GroupQrcodeContent(viewModel)
      CommonScreenState.Empty -> {}
    }
  }
}
