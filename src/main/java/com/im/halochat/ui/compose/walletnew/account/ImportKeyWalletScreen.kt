/*
 * Compose screen for adding a wallet from a seed phrase or a private key typed or pasted into one
 * text field. The raw text lives in local state, and is normalized only when the user submits or
 * picks a network. Input with several words must have 12 or 24 of them and is imported as a
 * mnemonic through importWallet. A single word goes to the view model's checkChain. While the
 * model's showSelectedNetwork flow is true, a network sheet is shown, and choosing a chain imports
 * the key for that chain. Both import paths show a result toast and pop back to
 * SwitchWalletScreen.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.HaloWalletSdkExt
import com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.launch

/**
 * Preview entry that renders the screen inside PreviewFunc, leaving the model argument at its
 * default, so the view model comes from hiltViewModel().
 */
@Preview
@Composable
fun ImportKeyWalletScreenPreview(){
    PreviewFunc {
        ImportKeyWalletScreen()
    }
}

/**
 * Builds the whole import flow. Text editing, paste and clear stay local to this composable, while
 * chain lookup and the network sheet's visibility and chain list come from
 * WalletKeyPasswordViewModel.
 */
@Composable
fun ImportKeyWalletScreen(
    model: WalletKeyPasswordViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    val themeState by ThemeManager.themeState.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    // Holds exactly what the user typed or pasted. Spaces and line breaks are kept here and are
    // only cleaned up where the text is read for an import.
    val key = remember { mutableStateOf("") } // 输入框文本
    // Drives the SelectNetworkBottomSheet block at the end of this function. Whenever this is true
    // the sheet is composed, and hideSelectedNetwork is how it gets closed.
    val showSelectedNetwork by model.showSelectedNetwork.collectAsState()

    // Scope tied to this composition and cancelled when the screen leaves it. The submit button
    // uses it to start the mnemonic import.
    val coroutineScope = rememberCoroutineScope()

    // Used here only for its one-off effects: ShowToast messages from the view model are shown,
    // every other effect is ignored, and the content lambda draws nothing.
    StateEffectScaffold(
        viewModel = model,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                    ToastUtil.show(effect.content)
                }
                else -> {}
            }
        },
    ) { _, _ ->
    }
    // Captured once so the tap handler on the outer column can drop focus from the text field.
    val focusManager = LocalFocusManager.current
    HaloScaffold(
        topBar = { CustomTopBar(
            title = "",
            leftIconRes = R.drawable.ic_wallet_top_back,
            onLeftClick = { navController.pop() }) },
        containerColor = themeState.background,
        content = {
            Column(modifier = Modifier.fillMaxSize()
                .pointerInput(Unit) {
                    focusManager.clearFocus()
                }
                .padding(start = 16.dp.scale(), top = 32.dp.scale(), end = 16.dp.scale())) {
                Spacer(modifier = Modifier.height(16.dp.scale()))
                // Title and help text, kept 6 scaled dp apart.
                Column(modifier = Modifier.fillMaxWidth() , verticalArrangement = Arrangement.spacedBy(6.dp.scale())) {
                    Text(text = LanguageUtils.getUiString(R.string.a_enter_seed_phrase_or_private_key), style = TextStyle(
                        color = themeState.fontT1,
                        fontSize = 28.sp.scale(), fontWeight = FontWeight.Bold))
                    Text(text = LanguageUtils.getUiString(R.string.a_supports_12_word_and_24_word_mnemonic_phrases_as_well_as_private_key_imports_when_entering_a_seed_phrase_separate_each_word_with_a_space) , style =  TextStyle(
                        color = themeState.fontT5,
                        fontSize = 15.sp.scale(), fontWeight = FontWeight.Medium, lineHeight = 20.sp.scale()))
                }
                Spacer(modifier = Modifier.height(32.dp.scale()))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp.scale())
                ) {
                    // The input card has a fixed scaled height of 128. The field inside fills it
                    // and is limited to 6 lines.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth().height(128.dp.scale())
                            .clip(RoundedCornerShape(26.cdp()))
                            .background(themeState.white)
                            .padding(16.dp.scale())
                    ) {
                        // The hint is the same string as the title and is drawn only while key is
                        // empty.
                        HintBasicTextField(
                            value = key.value,
                            onValueChange = { key.value = it },
                            hint = LanguageUtils.getUiString(R.string.a_enter_seed_phrase_or_private_key),
                            modifier = Modifier.fillMaxSize(),
                            textStyle = TextStyle(
                                color = themeState.fontT1,
                                fontSize = 16.sp.scale(),
                                lineHeight = 20.sp.scale()
                            ),
                            hintColor = themeState.fontT3,
                            cursorBrush = SolidColor(themeState.fontT1),
                            maxLines = 6
                        )
                    }
                    // Actions are right-aligned. Paste is always present, and Clear is added to
                    // its right only when there is text.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier
                                .height(44.cdp())
                                .widthIn(min = 110.cdp())
                                .clip(RoundedCornerShape(44.cdp()))
                                .background(themeState.white)
                                .clickable {
                                    // getText() gives null when the clipboard holds no text, and
                                    // the fallback "" leaves key unchanged. The clipboard text is
                                    // appended, not swapped in, with no separator: typing "abc"
                                    // and then pasting "def" gives "abcdef".
                                    val clipboardText = clipboardManager.getText()?.text ?: ""
                                    key.value += clipboardText
                                }
                                .padding(horizontal = 8.dp.scale(), vertical = 10.dp.scale()),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_wallet_copy),
                                contentDescription = "Paste",
                                modifier = Modifier.size(18.dp.scale())
                            )
                            Spacer(modifier = Modifier.width(4.dp.scale()))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_paste),
                                style = TextStyle(
                                    color = themeState.fontT1,
                                    fontSize = 16.sp.scale(),
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                        }
                        // Both the 16 dp gap and the Clear button depend on this check, so Paste
                        // stays at the right edge when the field is empty.
                        if (key.value.isNotEmpty()) {
                            Spacer(modifier = Modifier.width(16.dp.scale()))
                            Row(
                                modifier = Modifier
                                    .height(44.cdp())
                                    .widthIn(min = 110.cdp())
                                    .clip(RoundedCornerShape(44.cdp()))
                                    .background(themeState.white)
                                    .clickable {
                                        // Emptying key removes this button on the next
                                        // recomposition and brings back the field's hint.
                                        key.value = ""
                                    }
                                    .padding(horizontal = 8.dp.scale(), vertical = 10.dp.scale()),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_wallet_delete_key),
                                    contentDescription = "Clear",
                                    modifier = Modifier.size(18.dp.scale()),
                                    tint = Color.Red
                                )
                                Spacer(modifier = Modifier.width(4.dp.scale()))
                                Text(
                                    text = LanguageUtils.getUiString(R.string.buttons_clear),
                                    style = TextStyle(
                                        color = themeState.fontT1,
                                        fontSize = 16.sp.scale(),
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                            }
                        }
                    }
                }

                // Takes all leftover height in the column, pushing the submit button and its
                // bottom gap to the bottom of the screen.
                Spacer(modifier = Modifier.weight(1f))

                Button(
                    onClick = {
                        if(key.value.isEmpty()){
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_please_enter_the_seed_phrase_or_private_key))
                            // Only a raw empty string stops here. Any other text goes on to be
                            // normalized and classified by word count.
                            return@Button
                        }
                        val mnemonic = key.value
                            .replace("\\s+".toRegex(), " ")
                            .trim()
                            .replace("\n", "")
                        val mnemonicArr = mnemonic.split(" ").toTypedArray()
                        if(mnemonicArr.size>1){
                            // Normalization first collapses every whitespace run, newlines
                            // included, to one space, then trims. For example "  apple\n  banana "
                            // becomes "apple banana", which splits into 2 words. More than one
                            // word counts as a mnemonic, and only 12 or 24 words are accepted.
                            if(mnemonicArr.size!=12&&mnemonicArr.size!=24){
                                // For a count such as 13 words, this message is all that happens:
                                // no import runs, and the typed text stays in the field for
                                // editing.
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wrong_mnemonic_phrase_code))
                            }else{
                                // The normalized string, not the raw field text, is passed on, so
                                // the SDK receives single-space-separated words.
                                coroutineScope.launch {
                                    importWallet(mnemonic,navController)
                                }
                            }
                        } else {
                            // A single word is treated as a private key; the chain is resolved first
                            model.checkChain(mnemonic)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.cdp()),
                    shape = RoundedCornerShape(100.cdp()),
                    colors = ButtonDefaults.buttonColors(containerColor = themeState.zise.copy(alpha = 0.9f))
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_add_a_wallet),
                        color = themeState.white,
                        fontSize = 16.csp(),
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Spacer(modifier = Modifier.height(40.dp.scale()))
            }
        }
    )

    // supportChainList is collected only while the sheet is visible. The two lambdas are, in
    // order, the dismiss action and the chain-selected action.
    if (showSelectedNetwork) {
        val supportChainList by model.supportChainList.collectAsState()
        SelectNetworkBottomSheet(
            supportChainList,
            { model.hideSelectedNetwork() },
            { chainType ->
                model.hideSelectedNetwork()
                // Records which chain the user picked before the import starts.
                LogUtils.e("SelectNetworkBottomSheet --> $chainType")
                // This imports the key normalized the same way as in the button handler. The
                // sheet is hidden first, so it closes before the result returns.
                val privateKey = key.value
                    .replace("\\s+".toRegex(), " ")
                    .trim()
                    .replace("\n", "")
                // The empty string is passed as the second argument, as in importWallet. A null
                // bean in the callback is treated as failure and any non-null bean as success.
                HaloWalletSdkExt.importWalletPrivateKey(privateKey, "", chainType) { bean: WalletAccountBean? ->
                    LogUtils.e(
                        "importWalletPrivateKey result:$bean",
                        GsonTools.toJson(HaloWalletSdk.getInstance().getWalletAccount())
                    )
                    // The toast and the navigation below run for both outcomes, so a failed import
                    // also leaves this screen.
                    ToastUtil.show(
                        if (bean != null) {
                            LanguageUtils.getUiStringCommon(R.string.a_wallet_created_successfully)
                        } else {
                            LanguageUtils.getUiStringCommon(R.string.a_failed_to_create_wallet)
                        }
                    )
                    // With inclusive = false, every destination above SwitchWalletScreen is popped
                    // and that screen stays on top. If the route is not on the back stack, nothing
                    // is popped.
                    navController.popBackStack(Destinations.SwitchWalletScreen.route, false)
                }
            }
        )
    }
}


/**
 * 助记词导入钱包；结果和私钥导入一样提示，并回到切换钱包页
 */
private fun importWallet(mnemonic: String, navController: NavController) {
    // Does no checking of its own: the button handler has already normalized the text and
    // confirmed it has 12 or 24 words. The second argument is an empty string, matching the
    // private-key path.
    HaloWalletSdkExt.importWalletMnemonic(mnemonic, "") { bean: WalletAccountBean? ->
        ToastUtil.show(
            if (bean != null) {
                LanguageUtils.getUiStringCommon(R.string.a_wallet_created_successfully)
            } else {
                LanguageUtils.getUiStringCommon(R.string.a_failed_to_create_wallet)
            }
        )
        navController.popBackStack(Destinations.SwitchWalletScreen.route, false)
    }
}

/**
 * BasicTextField that shows placeholder text while empty. The placeholder uses the caller's
 * textStyle with hintColor applied, so it lines up with typed text in size and line height.
 */
@Composable
fun HintBasicTextField(
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    hintColor: Color = Color.Gray,
    cursorBrush: Brush,
    maxLines: Int
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        cursorBrush = cursorBrush,
        maxLines = maxLines,
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The hint and the real field sit in the same top-start Box, so they overlap at
                // the same origin. The hint vanishes as soon as value holds any character.
                if (value.isEmpty()) {
                    Text(
                        text = hint,
                        color = hintColor,
                        style = textStyle
                    )
                }
                // Compose requires the decoration box to call innerTextField exactly once. It
                // comes after the hint so the editable text and cursor are drawn above the
                // placeholder.
                innerTextField()
            }
        }
    )
}
