/*
 * Maps a screen state to content for a user's QR code screen and supplies a small QR icon slot.
 * While loading it passes the user from the navigation arguments to the view model. After loading
 * it shows QrcodeContent, and when empty it draws nothing.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

internal object UserQrcodeScreenSlots {
  val stateContent: @Composable (UserQrcodeViewModel, CommonScreenState) -> Unit = { viewModel, state ->
    when (state) {
      CommonScreenState.Loading -> {
        val navController = LocalNavController.current
        val userInfo = navController.getObject<UserInfo>("UserInfo")
        // Runs during composition, so it is called again whenever this branch recomposes in the
        // Loading state.
        viewModel.getUserShareUrl(userInfo)
      }
      CommonScreenState.LoadEnd -> QrcodeContent(viewModel)
      CommonScreenState.Empty -> {}
    }
  }

  /**
   * Icon sized 20 dp through scale(), with an empty content description.
   */
  val qrcodeIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.icon_wallet_qr_crypto), contentDescription = "", modifier = Modifier.size(20.dp.scale()).clickable { })
  }
}
