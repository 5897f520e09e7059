/*
 * Shows a confirmation page for logging in on another device through a scanned QR code, and sends
 * that login only after the user confirms. ScanLoginScreen hands the view model to
 * StateEffectScaffold, which renders through ScanLoginScreenSlots. ScanLoginPage draws a card with
 * the device, location and time read from the view model, plus Cancel and Login buttons. Login
 * first asks HaloWalletSdk for the wallet account. With no account it only shows a toast; when
 * isChange is set it raises the authentication prompt; otherwise it calls loginToWeb at once,
 * always passing nav.pop as the completion callback.
 */
package com.im.halochat.ui.compose.scan.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.auth.BiometricOrPasswordAuth
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil

/**
 * 扫码登录
 */
@Composable
fun ScanLoginScreen(viewModel: ScanLoginViewModel = hiltViewModel()) {
    // StateEffectScaffold takes its state and side effects from the view model, and the content
    // lambda passes the model and state on to ScanLoginScreenSlots.stateContent. Effects other
    // than ShowToast are dropped by the else branch.
    StateEffectScaffold(
        viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                }
                else -> {}
            }
        }
    ) { model, state ->
        ScanLoginScreenSlots.stateContent(model, state)
    }
}

/**
 * Reads device, country and time straight from the view model and toggles its showAuthentication
 * flag, so the prompt and loginToWeb work on the same instance the caller passes in.
 */
@Composable
fun ScanLoginPage(viewModel: ScanLoginViewModel) {
    // Captured once here, so the Cancel button and both login completion callbacks pop the same
    // navigation controller.
    val nav = LocalNavController.current
    Scaffold(
        topBar = {
            HaloTopBar(title = LanguageUtils.getUiString(R.string.a_login_loginQRCode))
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // The card is clipped to the rounded shape before its background is painted, so the
            // white fill follows the corners, whose radius comes from roundedScale(10.dp).
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(roundedScale(10.dp)))
                    .background(LocalTheme.current.white),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(30.dp))
                // Decorative image: with a null contentDescription, accessibility services skip
                // it. It is fixed at 160 by 160 dp.
                Image(
                    painter = painterResource(id = R.drawable.ic_scan_web_login),
                    contentDescription = null,
                    modifier = Modifier
                        .width(160.dp)
                        .height(160.dp)
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_login_on_a_new_device),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = scale(18.sp),
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The warning line uses the theme's halo_red at a 12 sp base size, smaller than
                // the 18 sp title above it.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_never_scan_a_login_qr_code_fro),
                    style = TextStyle(
                        color = LocalTheme.current.halo_red,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.Medium,
                    ),
                )
                Spacer(modifier = Modifier.height(48.dp))
                // This is a 1 dp divider. Padding comes before background, so the colour is drawn
                // only inside the 20 dp insets on each side; for example, a 300 dp wide card shows
                // a 260 dp line. The same divider sits above each of the three info rows.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 20.dp)
                        .background(LocalTheme.current.chatDivider)
                )
                // SpaceBetween keeps the label at the start and pushes the view model value to the
                // end, and Top alignment lines up the tops of both texts.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_device),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // The value is shown exactly as the view model holds it, with no formatting or
                    // fallback here, so an empty string leaves the right side blank.
                    Text(
                        text = viewModel.device,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 20.dp)
                        .background(LocalTheme.current.chatDivider)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.profile_location),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // Same layout as the device row, with country under the location label.
                    Text(
                        text = viewModel.country,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .padding(horizontal = 20.dp)
                        .background(LocalTheme.current.chatDivider)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_time),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    // time is shown exactly as held, like the other two values.
                    Text(
                        text = viewModel.time,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
            }
            // This weighted spacer takes all the height left in the column, which pushes the
            // button row to the bottom, above the final 10 dp gap.
            Spacer(modifier = Modifier.weight(1f))
            // Both buttons carry weight(1f), so they split evenly the width left after the 14 dp
            // side paddings and the 16 dp gap. For example, a 360 dp row gives each button (360 −
            // 28 − 16) / 2 = 158 dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel uses a two-stop white gradient, so it renders as flat white with a 1 dp
                // gray border. It only pops the screen and never starts a login.
                GradientButton(
                    text = LanguageUtils.getUiString(R.string.buttons_cancel),
                    modifier = Modifier
                        .weight(1f)
                        .height(scale(48.dp)),
                    fontSize = scale(14.sp),
                    fontColor = LocalTheme.current.fontT1,
                    borderWidth = 1.dp,
                    borderColor = LocalTheme.current.generalGray,
                    gradientColors = listOf(
                        LocalTheme.current.white,
                        LocalTheme.current.white
                    ),
                    cornerRadius = roundedScale(10.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    onClick = {
                        nav.pop()
                    }
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The wallet account is read when the button is clicked, not during composition,
                // so the branch below uses whatever account the SDK holds at that moment.
                GradientButton(
                    text = LanguageUtils.getUiString(R.string.a_login_loginButton),
                    modifier = Modifier
                        .weight(1f)
                        .height(scale(48.dp)),
                    fontSize = scale(14.sp),
                    fontColor = LocalTheme.current.white,
                    gradientColors = listOf(
                        LocalTheme.current.zise,
                        LocalTheme.current.zise
                    ),
                    cornerRadius = roundedScale(10.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    onClick = {
                        val currentAccount =
                            HaloWalletSdk.getInstance().getWalletAccount()
                        if (currentAccount != null) {
                            // When the wallet account reports isChange, the login is held back
                            // and the authentication prompt is shown instead. The web login then
                            // runs only from that prompt's onAuthSuccess callback.
                            if (currentAccount.isChange){
                                viewModel.showAuthentication =true
                            }else{
                                // When isChange is false, the web login starts immediately, with
                                // nav.pop as its completion callback.
                                viewModel.loginToWeb {
                                    nav.pop()
                                }
                            }
                        } else {
                            // With no wallet account, nothing is sent; the user gets only this
                            // fixed toast and stays on the page.
                            ToastUtil.show("User account is empty, please go to Google Cloud Drive to synchronize.")
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

    // The prompt is placed outside the Scaffold and is composed only while showAuthentication is
    // true.
    if (viewModel.showAuthentication) {
        // Biometrics are not requested. Each callback clears showAuthentication first so the
        // prompt leaves composition. On success, the same loginToWeb call then runs with nav.pop;
        // on failure, a localized verify-fail toast appears and the page stays open.
        BiometricOrPasswordAuth(
            needBiometric = false,
            onAuthSuccess = { _, pwd ->
                viewModel.showAuthentication = false
                viewModel.loginToWeb {
                    nav.pop()
                }
            },
            onAuthFail = {
                viewModel.showAuthentication = false
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_verify_fail))
            }
        )
    }
}

/**
 * Renders ScanLoginPage inside PreviewFunc, with a view model obtained through hiltViewModel.
 */
@Composable
@Preview(name = "主题")
fun SearchUserScreenPreview() {
    PreviewFunc {
        ScanLoginPage(viewModel = hiltViewModel())
    }
}
