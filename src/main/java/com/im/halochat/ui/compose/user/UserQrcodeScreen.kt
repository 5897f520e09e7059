package com.im.halochat.ui.compose.user

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.user.viewmodel.UserQrcodeViewModel

// Screen that wires a UserQrcodeViewModel into a StateEffectScaffold.
@Composable
fun UserQrcodeScreen(
    model: UserQrcodeViewModel = hiltViewModel(),
) {
    // Every effect is dropped here, since the only branch is empty and any other effect matches no
    // branch.
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when (effect) {
            // Toast effects are ignored on this screen.
            is CommonScreenEffect.ShowToast -> {
            }
            else -> {}
        }
    }, content = UserQrcodeScreenSlots.stateContent)
}
