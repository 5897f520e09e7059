/*
 * Composable screen that sets the wallet security code for the first time or changes an existing
 * one. It reads the wallet account from the SDK singleton to pick a mode: first-time setup shows
 * only the new and confirm fields, while change mode adds a current-code field that is checked
 * live by decryption. Three remembered text states and an acknowledgment checkbox decide whether
 * Confirm is enabled. On confirm, a background coroutine re-encrypts the accounts with the new
 * code and the old secret, marks the wallet as changed, saves the account info, then leaves the
 * screen and starts a sync.
 */
package com.im.halochat.ui.compose.wallet.settings.security

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.PasswordInput
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SetSecurityCodeScreen() {
    var currentSecurityCode by remember { mutableStateOf(TextFieldValue("")) }
    var newSecurityCode by remember { mutableStateOf(TextFieldValue("")) }
    var confirmNewSecurityCode by remember { mutableStateOf(TextFieldValue("")) }
    // Acknowledgment flag toggled by the round icon; Confirm stays disabled until it is true.
    var checked by remember { mutableStateOf(false) }
    val navController = LocalNavController.current
    val focusManager = LocalFocusManager.current
    // One requester is shared: it goes to the current-code field in change mode and to the
    // new-code field on first setup, so the first visible field takes focus.
    val focusRequest = remember {
        FocusRequester()
    }
    val keyboardController = LocalSoftwareKeyboardController.current
    
    // Keyed on Unit, so it runs once after the first composition, when the requester is already
    // attached to a field; it does not run again on recomposition.
    LaunchedEffect(Unit) { 
        focusRequest.requestFocus()
        keyboardController?.show()
    }
    
    val walletAccount = HaloWalletSdk.instance.walletAccount
    // A missing account or isChange false both count as first setup, which hides the current-code
    // field and treats the current code as correct.
    val isFirstSet = walletAccount == null || !walletAccount.isChange
    // The current code is correct when it decrypts the default account's mnemonic
    val correctSecurityCode = if (isFirstSet) true else {
        // Runs on every recomposition with the latest typed text. If there is no default account
        // or its mnemonic is null, the result falls to false, and in change mode Confirm can never
        // enable.
        val accountBean = walletAccount?.accounts?.firstOrNull { it.isDefault }
        val code = accountBean?.mnemonic?.let { 
            HaloWalletSdk.instance.decrypt(currentSecurityCode.text,
                it
            ).isNotEmpty() }
        code ?: false
    }
    Box(modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // Tapping any empty area clears focus from whichever password field holds it.
            detectTapGestures(onTap = {
                focusManager.clearFocus()
            })
        }) {
        WithoutBackgroundTemplate(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                CustomTopBar(
                    title = "",
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = {
                        navController.pop()
                    },)
            },
            LocalTheme.current.background
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(14.dp))
                Text(text = LanguageUtils.getUiString(R.string.a_wallet_security_code_2), style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    textAlign = TextAlign.Center
                ))

                Spacer(modifier = Modifier.height(12.dp))
                Text(text = LanguageUtils.getUiString(R.string.a_required_fo_login_and_signing_), style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500)
                ))
            }
           Spacer(modifier = Modifier.height(26.dp))
            // errorState below is true only after something is typed, so an empty current-code
            // field is not marked red even though the code does not yet count as correct.
            if (!isFirstSet) {
                PasswordInput(
                    title = "Current Security Code",
                    hint = "Current Security Code",
                    errorState = currentSecurityCode.text.isNotEmpty() && !correctSecurityCode,
                    textFieldValue = currentSecurityCode,
                    externalFocusRequester = focusRequest,
                    autoFocus = true,
                    onAmountChange = {
                        currentSecurityCode = it
                    }
                )
                // Uses the same condition as the field's errorState, so the message and the red
                // state always appear together.
                if (currentSecurityCode.text.isNotEmpty() && !correctSecurityCode) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(text = "Incorrect security code", style = TextStyle(
                        color = LocalTheme.current.fontRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500)
                    ), modifier = Modifier.padding(start = 14.dp))
                }
                Spacer(modifier = Modifier.height(14.dp))
            }
            // Gets the shared focus requester and autoFocus only on first setup; in change mode
            // the current-code field takes them.
            PasswordInput(
                title = LanguageUtils.getUiString(R.string.a_extracted_new_security_code),
                hint = LanguageUtils.getUiString(R.string.a_extracted_new_security_code),
                externalFocusRequester = if(isFirstSet) focusRequest else null,
                textFieldValue = newSecurityCode,
                autoFocus = isFirstSet,
                onAmountChange = {
                    newSecurityCode = it
                }
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Its errorState compares the two texts directly, so it is marked red as soon as the
            // new code is non-empty and this field is still empty.
            PasswordInput(
                title = LanguageUtils.getUiString(R.string.a_extracted_confirm_security_code),
                hint = LanguageUtils.getUiString(R.string.a_extracted_new_security_code),
                errorState = newSecurityCode.text != confirmNewSecurityCode.text,
                textFieldValue = confirmNewSecurityCode,
                externalFocusRequester = null,
                autoFocus = false,
                onAmountChange = {
                    confirmNewSecurityCode = it
                }
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(text = LanguageUtils.getUiString(R.string.a_extracted_must_be_at_least_6_characters), style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            ), modifier = Modifier.padding(start = 14.dp))
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier
                .padding(horizontal = 14.dp)
                .clip(RoundedCornerShape(3.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                val iconRes = if (checked) R.drawable.icon_checked else R.drawable.icon_unchecked
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable {
                            // Only the icon is clickable; the text beside it does not toggle the
                            // flag.
                            checked = !checked
                        }
                )

                Spacer(modifier = Modifier.width(6.dp))
                Text(text = LanguageUtils.getUiString(R.string.a_extracted_i_already_know_the_following_a), style = androidx.compose.ui.text.TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500)
                ))
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Enable rule, for example in first setup: new "abc123", confirm "abc123", box checked
            // gives enabled; new "abc12" fails the six-character minimum even when both texts
            // match.
            BlueButton(
                title = "Confirm",
                disableTextColor = LocalTheme.current.fontT3,
                enable = (newSecurityCode.text == confirmNewSecurityCode.text)
                        && (newSecurityCode.text.length >= 6)
                        && checked
                        && correctSecurityCode,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.cdp())) {
                // Reads the account again at click time instead of using the snapshot taken during
                // composition, and guards against it having become null.
                val wallet = HaloWalletSdk.instance.walletAccount
                if (wallet == null) {
                    LogUtil.e("xxy", "set edit pwd error -->", true)
                    ToastUtil.show("Edit Fail")
                } else {
                    LoadingUtils.instance.showLoading(false)
                    // The work runs outside the composition scope, so it continues even after the
                    // screen is popped; UI calls are moved back to the main dispatcher.
                    GlobalScope.launch {
                        // The old secret is the typed current code in change mode. On first setup
                        // it is the stored password, or an empty string when that is null.
                        val reResult = HaloWalletSdk.instance.reencryptAccounts(wallet.accounts, confirmNewSecurityCode.text, if (wallet.isChange)  currentSecurityCode.text else (wallet.password?:""))
                        // Only the result's emptiness is checked; a null or empty list is treated
                        // as failure, and the wallet is left unchanged.
                        if (reResult == null || reResult.isEmpty()) {
                            withContext(Dispatchers.Main) {
                                LoadingUtils.instance.dismissLoading()
                                ToastUtil.show("Edit Fail")
                            }
                        } else {
                            // The stored password is cleared and isChange is set, so the next
                            // visit opens in change mode and asks for the current code.
                            wallet.password = ""
                            wallet.isChange = true
                            // Saves the updated wallet together with the current contacts as one
                            // JSON bean. This runs on the background coroutine, before the screen
                            // is popped.
                            LoginSdk.instance.putAccountInfo(json = GsonTools.toJson(CloudBean(wallet = wallet, contacts = LoginSdk.instance.contacts)))
                            // The loading overlay and the navigation pop must run on the main
                            // thread, so they are switched there after the save.
                            withContext(Dispatchers.Main) {
                                LoadingUtils.instance.dismissLoading()
                                navController.pop()
                            }
                            // Called after the pop, still inside the background coroutine, so the
                            // sync starts after the user has already left this screen.
                            HaloWalletSdkExt.launchSyncWithMergeToast(wallet)
                        }
                    }
                }
            }
        }
    }
}
