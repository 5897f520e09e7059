/*
 * Builds a Compose screen for entering wallet import text: an optional currency selector row, a
 * white multi-line input card with a paste/clear toggle, and a confirm button. ImportWalletScreen
 * owns the TextFieldValue state and passes it down to PrivateKeyInput together with a setter
 * callback, so the input state is hoisted and PrivateKeyInput keeps no copy of its own. The toggle
 * inside the card reads the system clipboard when the field is empty and replaces the value with
 * that text. When the field holds text, the toggle resets it to empty instead. Colors come from
 * LocalTheme, and visible strings come from LanguageUtils.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.TextWCInputBox
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.PreviewFunc

/**
 * Preview calls the screen with its default isSeedPhrase of false, so the currency row is included
 * in the rendered layout.
 */
@Preview
@Composable
fun ImportWalletScreenPreview() {
    PreviewFunc {
        ImportWalletScreen()
    }
}

/**
 * 导入钱包
 */
@Composable
fun ImportWalletScreen(isSeedPhrase: Boolean = false) {
    // remember keeps the value across recompositions, and TextFieldValue is used rather than a
    // plain String so the paste path can also set the cursor position.
    var textFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = { },
        containerColor = LocalTheme.current.background
    ) {
        // For a seed phrase the currency row and its spacer are skipped, so the input starts 14dp
        // below the top bar instead of after 14 + 48 + 14 dp.
        if (!isSeedPhrase) {
            Spacer(modifier = Modifier.height(14.dp))
            CurrencyBox(onClick = {

            })
        }
        Spacer(modifier = Modifier.height(14.dp))
        // The callback writes back into textFieldValue, which recomposes the screen so the text
        // field and the toggle's icon and label all switch together.
        PrivateKeyInput(
            textFieldValue = textFieldValue,
            onTextFieldChange = { textFieldValue = it }
        )
        Spacer(modifier = Modifier.height(32.dp))
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .height(48.dp),
            title = LanguageUtils.getUiString(R.string.buttons_confirm),
            enable = false,
            disableColor = LocalTheme.current.generalGray,
            onClick = {

            }
        )
    }
}

@Composable
fun PrivateKeyInput(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: (TextFieldValue) -> Unit
) {
    // The clipboard manager is read here during composition because a CompositionLocal's current
    // value cannot be read from inside the non-composable clickable lambda below.
    val clipboardManager = LocalClipboardManager.current
    // Modifier order matters here: the first padding gives the 16dp outer margin, clip followed by
    // background gives the rounded white card, and the last padding insets the content on start,
    // top and bottom only.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .height(152.dp)
            .background(Color.White)
            .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
    ) {
        TextWCInputBox(
            modifier = Modifier
                .fillMaxWidth(),
            value = textFieldValue,
            cursorBrush = SolidColor(Color(0xFF734FFE)),
            enable = true,
            textStyle = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(500)
            ),
            placeholder = { },
            onValueChange = onTextFieldChange
        )

        // This full-width Box is aligned to the bottom end of the card, which places the
        // paste/clear toggle in the lower right corner above the input.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomEnd),
            contentAlignment = Alignment.BottomEnd
        ) {
            Row(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clip(RoundedCornerShape(24.crdp()))
                    .clickable {
                        // One control serves two roles, chosen by the current text. For example,
                        // with "abc" in the field a tap clears it to "", and a second tap then
                        // pastes the clipboard text.
                        if (textFieldValue.text.isNotEmpty()) {
                            onTextFieldChange.invoke(TextFieldValue(""))
                        } else {
                            // getText returns null when the clipboard holds no text, and in that
                            // case the safe-call chain leaves the field unchanged.
                            clipboardManager.getText()?.text?.let {
                                // TextRange(it.length) is a collapsed selection at the end of the
                                // text, so a pasted 12-character string puts the cursor at index
                                // 12.
                                onTextFieldChange.invoke(
                                    TextFieldValue(
                                        text = it,
                                        selection = TextRange(it.length) // 光标移动到最大位置
                                    )
                                )
                            }
                        }
                    }
                    .height(30.dp)
                    .border(1.dp, LocalTheme.current.generalGray, RoundedCornerShape(24.crdp()))
                    .background(LocalTheme.current.white)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon, like the label below it, is keyed on the same emptiness check as the
                // click handler, so it always matches the action a tap will perform.
                Image(
                    painter = painterResource(
                        if (textFieldValue.text.isEmpty()) {
                            R.drawable.icon_copy
                        } else {
                            R.drawable.icon_add_wallet_clear
                        }
                    ),
                    contentDescription = ""
                )
                Text(
                    text = LanguageUtils.getUiString(if (textFieldValue.text.isEmpty()) R.string.a_paste else R.string.buttons_clear),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}

/**
 * Draws one full-width 48dp row with the icon and name on the left and an arrow on the right;
 * SpaceBetween pushes the two groups to opposite ends of the row.
 */
@Composable
fun CurrencyBox(
    modifier: Modifier = Modifier,
    icon: Int = R.drawable.icon_ethrerum,
    name: String = "dfghjk",
    onClick: () -> Unit = {}
) {
    // clickable comes after clip so the ripple follows the rounded shape, and the inner padding
    // comes after clickable so taps on the padded edges also register.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(48.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .background(LocalTheme.current.white)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(icon),
                contentDescription = "",
                modifier = Modifier.size(32.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = name,
                style = TextStyle(color = LocalTheme.current.fontT1, fontWeight = FontWeight(500), fontSize = 14.csp()),
            )
        }

        Image(
            painter = painterResource(R.drawable.icon_arrow),
            contentDescription = "",
            modifier = Modifier.size(18.cdp())
        )
    }
}
