package com.im.halochat.ui.compose.setting

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.ext.PreviewFunc

/**
 * Takes its view model from Hilt by default; effects and content are both routed through
 * StateEffectScaffold.
 */
@Composable
fun DeleteAccountScreen(model: DeleteAccountViewModel = hiltViewModel()) {
    // ShowToast is the only effect type handled here.
    StateEffectScaffold(model, sideEffect = { _: DeleteAccountViewModel, effect: CommonScreenEffect ->
        when (effect) {
            is CommonScreenEffect.ShowToast -> {
            }
            else -> {}
        }
    }) { _, _ ->
        DeleteAccountContent(model)
    }
}

@Composable
fun DeleteAccountContent(mModel: DeleteAccountViewModel) {
    Scaffold(topBar = {
    }) { paddingValues ->
       
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewDeleteAccountScreen() {
    PreviewFunc {
        DeleteAccountScreen()
    }
}
