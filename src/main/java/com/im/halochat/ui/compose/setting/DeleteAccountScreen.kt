/*
 * Builds the first page of account deletion: a picture, two tick rows that choose whether the
 * wallet and contacts backups are removed as well, and a continue button. DeleteAccountScreen
 * hands the view model to StateEffectScaffold and renders DeleteAccountContent as its body. The
 * content asks the model for setParams once, keeps both ticks in remembered Compose state, and on
 * continue passes them as a map to the next route. DeleteAccountCheck draws one tappable row whose
 * icon follows its flag.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations

@Composable
fun DeleteAccountScreen(model: DeleteAccountViewModel = hiltViewModel()) {
    // The content lambda ignores both of its parameters and renders from the model passed in here.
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
    // Keyed on Unit, so it runs once when the content enters composition and not on each
    // recomposition. It runs again only if the content leaves composition and comes back.
    LaunchedEffect(Unit) { mModel.setParams() }
    // Read during composition so the button's click lambda captures the controller in scope.
    val navController = LocalNavController.current
    // The backups to remove as well; the next page reads them under "DeleteChecked".
    var walletChecked by remember { mutableStateOf(false) }
    // Both flags start false and survive recomposition. Because they use remember and not
    // rememberSaveable, they are lost if the content leaves composition.
    var contactChecked by remember { mutableStateOf(false) }
    Scaffold(topBar = {
        HaloTopBar(title = LanguageUtils.getUiString(R.string.settings_deleteMyAccount))
    }) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The picture is decorative, so a null contentDescription keeps accessibility services
            // from announcing it.
            Image(
                painter = painterResource(R.drawable.bg_delete_accout),
                contentDescription = null,
                modifier = Modifier.width(196.dp).height(140.dp)
            )
            // Each tap flips its own flag, and the state change recomposes the row. For example,
            // wallet false becomes true after one tap and the icon switches to ic_check_select.
            DeleteAccountCheck(R.string.a_extracted_sync_backup_wallet, walletChecked) { walletChecked = !walletChecked }
            DeleteAccountCheck(R.string.a_extracted_sync_backup_contacts, contactChecked) { contactChecked = !contactChecked }
            // In a Column, weight(1f) takes all leftover height, which pins the button to the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))
            // The flags are read when the button is clicked, not when it is composed. With only
            // contacts ticked, the map sent is walletChecked false and contactChecked true.
            GradientButton(
                text = LanguageUtils.getUiString(R.string.a_continue),
                modifier = Modifier.fillMaxWidth().height(48.dp.scale()),
                onClick = {
                    navController.pushWithObject(
                        Destinations.DeleteAccountNextScreen.route,
                        "DeleteChecked",
                        mapOf("walletChecked" to walletChecked, "contactChecked" to contactChecked)
                    )
                }
            )
        }
    }
}

@Composable
private fun DeleteAccountCheck(text: Int, checked: Boolean, onClick: () -> Unit) {
    // clickable comes after the vertical padding, so the whole row inside the padding toggles,
    // text included, but the 8dp margins do not.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // text is a string resource id, resolved through LanguageUtils below.
        Image(
            painter = painterResource(if (checked) R.drawable.ic_check_select else R.drawable.ic_check_unselect),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = LanguageUtils.getUiString(text))
    }
}

/**
 * Renders the full screen inside PreviewFunc with the default hiltViewModel() argument.
 */
@Preview(showBackground = true)
@Composable
fun PreviewDeleteAccountScreen() {
    PreviewFunc {
        DeleteAccountScreen()
    }
}
