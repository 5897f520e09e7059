/*
 * Supplies the composable slots of the scan-login screen: a page entry that gets its
 * ScanLoginViewModel through Hilt, a renderer for the common screen states, and a top bar with a
 * close icon. In Loading the renderer passes the navigation "code" to the view model, in Empty it
 * navigates back, and in LoadEnd it shows the page.
 */
package com.im.halochat.ui.compose.scan.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController

object ScanLoginScreenSlots {
    internal val scanLoginPage: @Composable () -> Unit = {
        ScanLoginPage(hiltViewModel<ScanLoginViewModel>())
    }
    internal val stateContent: @Composable (viewModel: ScanLoginViewModel, mState: CommonScreenState) -> Unit =
        { vm, mS ->
            when (mS) {
                CommonScreenState.Loading -> {
                    val nav = LocalNavController.current
                    // A missing "code" becomes "" through orEmpty, so setParams always receives a
                    // non-null string.
                    val code = nav.getObject<String>("code").orEmpty()
                    vm.setParams(code)
                }

                CommonScreenState.Empty -> {
                    val nav = LocalNavController.current
                    // Keyed on Unit, the pop runs once when Empty is entered, not on every
                    // recomposition.
                    LaunchedEffect(Unit) {
                        nav.pop()
                    }
                }

                CommonScreenState.LoadEnd -> {
                    ScanLoginPage(vm)
                }
            }
        }

    internal val closeTopBar: @Composable () -> Unit = {
        HaloTopBar(
            title = "",
            leftImage = R.drawable.ic_close,
        )
    }
}
