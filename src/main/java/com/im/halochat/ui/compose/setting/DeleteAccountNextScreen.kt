/*
 * Builds the second account-deletion screen, which shows an illustration, a title, two bulleted
 * notes and two buttons: "confirm" and "come back later". Confirm reads
 * LoginSdk.needCheckPassword(). When that returns false, it navigates straight to
 * DeleteAccountStepScreen. When it returns true, it sets model.showAuthentication, and
 * BiometricOrPasswordAuth is composed at the bottom of the content function. Authentication
 * success then takes the same route to the step screen, while failure clears the flag and shows a
 * toast. The view model supplies shared state: the showAuthentication flag and the walletChecked
 * and contactChecked values that are forwarded to the next screen.
 */
package com.im.halochat.ui.compose.setting

import com.im.halochat.ui.compose.common.HaloTopBar
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.theme.haloT2
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.auth.BiometricOrPasswordAuth
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.utils.ToastUtil

/**
 * Gets its DeleteAccountViewModel from Hilt by default and hands it to StateEffectScaffold. The
 * scaffold supplies the current state to the content lambda and passes emitted effects to the
 * sideEffect lambda. Effects are matched by type, and every type other than ShowToast falls into
 * the empty else branch.
 */
@Composable
fun DeleteAccountNextScreen(
    model: DeleteAccountViewModel = hiltViewModel()
) {
    StateEffectScaffold(viewModel = model,
        content = { _, state -> DeleteAccountNextScreenContent(model, state) } ,
        sideEffect = { modle, effect ->
            when(effect) {
                is CommonScreenEffect.ShowToast -> {

                }

                else -> {}
            }
        }
    )
}
/**
 * Reads localNavController twice. navController is used by the authentication callbacks outside
 * the Scaffold, and navControl is read inside the Scaffold content for the two buttons. Both come
 * from the same composition local.
 */
@Composable
fun DeleteAccountNextContent(model: DeleteAccountViewModel) {
    val navController = localNavController.current
    // The top bar is given an empty title and showBack set to false, so it shows neither a title
    // nor a back arrow.
    Scaffold(
        topBar = {
            HaloTopBar(
                title = "",
                showBack = false,
            )
        },
        content = { paddingValues ->
            val mContext = LocalContext.current
            val mActivity = LocalContext.current as? Activity
            val themeState by ThemeManager.themeState.collectAsState()
            val navControl = localNavController.current
            Column(
                modifier = Modifier.fillMaxSize().padding(paddingValues)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
                    .background(MaterialTheme.colorScheme.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Image(
                    painter = painterResource(R.drawable.bg_delete_accout_next),
                    contentDescription = null,
                    modifier = Modifier
                        .width(196.dp)
                        .height(140.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.settings_deleteMyAccountTitle2),
                    style = TextStyle(
                        color = localTheme.current.fontT1,
                        fontSize = 20.sp.scale(),
                        fontWeight = FontWeight.Bold,
                    )
                )
                Spacer(modifier = Modifier.height(12.dp))
                // A card drawn with the theme's backgroundCell color and 10dp rounded corners
                // holds both bullet notes.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(
                            color = themeState.backgroundCell,
                            shape = RoundedCornerShape(10.dp)
                        )
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The bullet is a 5dp circle with a 5dp top offset, both passed
                            // through scale(), so it stays level with the first line of the scaled
                            // 12sp text beside it.
                            Box(
                                modifier = Modifier
                                    .padding(top = 5.dp.scale())
                                    .size(5.dp.scale())
                                    .background(
                                        color = localTheme.current.fontT3,
                                        shape = CircleShape
                                    )
                            )
                            Spacer(modifier = Modifier.width(14.dp))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_your_chat_partners_will_keep_their_message_history_with_you),
                                style = TextStyle(
                                    color = localTheme.current.fontT5,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                )
                            )
                        }
                        Spacer(modifier = Modifier.height(14.dp))
                        // The divider is inset by 20dp scaled. At a scale of 1, the 5dp dot plus
                        // the 14dp spacer is 19dp, so the line starts roughly under the text
                        // column rather than under the dot.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 20.dp.scale()),
                            thickness = 1.dp,
                            color = haloT2,
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Box(
                                modifier = Modifier
                                    .padding(top = 5.dp.scale())
                                    .size(5.dp.scale())
                                    .background(
                                        color = localTheme.current.fontT3,
                                        shape = CircleShape
                                    )
                            )
                            Spacer(modifier = Modifier.width(14.dp))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_you_can_remove_any_messages_for_both_sides_at_any_time_but_this_will_not_be_possible_if_you_delete_your_account),
                                style = TextStyle(
                                    color = localTheme.current.fontT5,
                                    fontSize = 12.sp.scale(),
                                    fontWeight = FontWeight.Medium,
                                )
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // The two buttons each take weight 1f, so they split the row width equally after
                // the 16dp spacer between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Accounts protected by a password must authenticate before continuing
                    val onConfirm: () -> Unit = remember(model, navControl) {
                        {
                            // The check runs at click time, not at composition, so the outcome
                            // follows the SDK's answer at the moment of the tap. Because the
                            // lambda captures model, walletChecked and contactChecked are also
                            // read at click time. The remember keys cause the lambda to be rebuilt
                            // only when model or navControl changes.
                            if (LoginSdk.getInstance().needCheckPassword()) {
                                // Only sets the flag here. The authentication UI is the
                                // conditional block after the Scaffold, so it appears only once
                                // showAuthentication is read as true on a later composition.
                                model.showAuthentication = true
                            } else {
                                // Calls pop and then pushWithObject, the same sequence used in
                                // onSuccess below. Both routes therefore reach
                                // DeleteAccountStepScreen with the same "DeleteChecked" key and
                                // the same two-entry map.
                                navControl.pop()
                                navControl.pushWithObject(
                                    Destinations.DeleteAccountStepScreen.route,
                                    "DeleteChecked",
                                    mapOf(
                                        "walletChecked" to model.walletChecked,
                                        "contactChecked" to model.contactChecked,
                                    )
                                )
                            }
                        }
                    }
                    // Passing the same white color twice as gradientColors gives a flat white
                    // fill. The 1dp generalGray border is what separates this button from the
                    // background.
                    GradientButton(
                        text = LanguageUtils.getUiString(R.string.buttons_confirm),
                        modifier = Modifier.weight(1f).height(48.dp.scale()),
                        fontSize = 14.sp.scale(),
                        fontColor = themeState.fontT1,
                        cornerRadius = 10.dp.roundedScale(),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        gradientColors = listOf(themeState.white, themeState.white),
                        borderWidth = 1.dp,
                        borderColor = themeState.generalGray,
                        onClick = onConfirm,
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // Remembered with navControl as its only key, because pop is the only thing
                    // this handler does.
                    val onClick: () -> Unit = remember(navControl) {
                        {
                            navControl.pop()
                        }
                    }
                    // Repeating zise in gradientColors gives a solid fill with white text and no
                    // border, unlike the outlined confirm button.
                    GradientButton(
                        text = LanguageUtils.getUiString(R.string.a_come_back_later),
                        modifier = Modifier.weight(1f).height(48.dp.scale()),
                        fontSize = 14.sp.scale(),
                        cornerRadius = 10.dp.roundedScale(),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        fontColor = themeState.white,
                        gradientColors = listOf(themeState.zise, themeState.zise),
                        onClick = onClick,
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    )
    // This block sits outside the Scaffold content and is composed only while showAuthentication
    // is true.
    if (model.showAuthentication) {
        // Both callback arguments, the Int and the password String, are ignored. Success only
        // performs the navigation, using the model's walletChecked and contactChecked values as
        // they stand when the callback runs.
        val onSuccess: (typa: Int, pwd: String) -> Unit = remember(navController, model) {
            { _, _ ->
                navController.pop()
                navController.pushWithObject(
                    Destinations.DeleteAccountStepScreen.route,
                    "DeleteChecked",
                    mapOf(
                        "walletChecked" to model.walletChecked,
                        "contactChecked" to model.contactChecked,
                    )
                )
            }
        }
        // Ignores the Int it receives. Setting showAuthentication to false removes the
        // authentication UI on the next composition, and a toast with the verify-failed string is
        // then shown.
        val onFail: (Int) -> Unit = remember(model) {
            { _ ->
                model.showAuthentication = false
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_verify_fail))
            }
        }

        // The first argument is passed positionally as false. Only onAuthSuccess and onAuthFail decide
        // what happens afterwards.
        BiometricOrPasswordAuth(
            false,
            onAuthSuccess = onSuccess,
            onAuthFail = onFail,
        )
    }
}

/**
 * Renders DeleteAccountNextScreen inside PreviewFunc with its default hiltViewModel() argument.
 */
@Preview
@Composable
fun PreviewDeleteAccountNextScreen() {
    PreviewFunc {
        DeleteAccountNextScreen()
    }
}
