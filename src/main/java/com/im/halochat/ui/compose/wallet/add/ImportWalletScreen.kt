/*
 * Renders a wallet import form: an optional currency row, a one-line key input card with a
 * paste/clear pill, and a confirm button. ImportWalletScreen owns the only copy of the text state
 * and passes it down to PrivateKeyInput. Typing and the pill both report changes back through the
 * same onTextFieldChange callback, so the parent's state stays the single source. Passing
 * isSeedPhrase = true hides the currency row. CurrencyBox is a standalone clickable row whose
 * icon, label and click action all come from its caller.
 */
package com.im.halochat.ui.compose.wallet.add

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
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp

@Composable
@Preview
fun ImportWalletScreenPreview(modifier: Modifier = Modifier) {
    // Calls the screen with its defaults, so isSeedPhrase is false and the preview includes the
    // currency row.
    PreviewFunc { ImportWalletScreen() }

}

@Composable
fun ImportWalletScreen(modifier: Modifier = Modifier, isSeedPhrase: Boolean = false) {
    // Holds text plus selection across recompositions; it starts empty, so the pill first offers
    // paste.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(""))
    }
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        title = { Text(text = LanguageUtils.getUiString(R.string.import_wallet)) },
        background = LocalTheme.current.background
    ) {
        // With isSeedPhrase true, the currency row and its spacer are both skipped, so the input
        // sits 14dp under the title.
        if (!isSeedPhrase) {
            Spacer(modifier = Modifier.height(14.dp))
            CurrencyBox(onClick = {

            })
        }
        Spacer(modifier = Modifier.height(14.dp))
        // The input stores nothing itself; without writing the new value back here, typed or
        // pasted text would never appear.
        PrivateKeyInput(
            textFieldValue = textFieldValue,
            onTextFieldChange = {
                textFieldValue = it
            }
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Placed 32dp under the input card with the same 14dp side inset as the currency row.
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .height(48.dp),
            text = "Confirm",
            enable = false,
            disableColor = LocalTheme.current.generalGray,
            onClick = {

            })
    }
}

/**
 * Stateless: it draws whatever value it is given and reports every change through
 * onTextFieldChange. It stacks two children in a 152dp white card: the input at the top, and the
 * action pill pinned to the bottom-right corner.
 */
@Composable
fun PrivateKeyInput(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: (TextFieldValue) -> Unit,
) {
    // The clipboard handle is captured during composition but read only when the pill is tapped,
    // so the current clipboard contents are used.
    val localClipboardManager = LocalClipboardManager.current

    // Modifier order matters here. The first 16dp horizontal padding comes before clip and
    // background, so the white card itself is inset. The padding after background insets the
    // content, and its end is 0 so the pill's own 12dp end padding sets the right-hand gap.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .height(152.dp)
            .background(Color.White)
            .padding(start = 16.dp, top = 16.dp, bottom = 16.dp, end = 0.dp)
    ) {
        // The callback is passed straight through, so edits reach the parent without any
        // filtering.
        TextWCInputBox(
            modifier = Modifier.fillMaxWidth(),
            textFieldValue = textFieldValue,
            onValueChange = onTextFieldChange,
            basicTextViewStyle = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(500),
            ),
            singleLine = true,
            cursor = SolidColor(Color(0xFF734FFE)),
            trailing = { }
        )
        // A full-width overlay aligned BottomEnd keeps the pill in the card's bottom-right corner
        // whatever the input's height.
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
                        // Clears a filled field, otherwise pastes the clipboard text with the cursor at its end
                        if (textFieldValue.text.isNotEmpty()) {
                            // A fresh TextFieldValue drops both the text and any selection.
                            onTextFieldChange(TextFieldValue(""))
                        } else {
                            // If the clipboard holds no text, getText yields null and nothing
                            // changes. Otherwise TextRange(it.length) is a collapsed selection at
                            // the end; for example, a pasted 64-character string puts the cursor
                            // at offset 64.
                            localClipboardManager.getText()?.text?.let {
                                onTextFieldChange(
                                    TextFieldValue(it, TextRange(it.length))
                                )
                            }

                        }
                    }
                    .height(30.dp)
                    .border(
                        width = 1.dp,
                        color = LocalTheme.current.generalGray,
                        shape = RoundedCornerShape(24.crdp())
                    )
                    .background(LocalTheme.current.white)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and the label test the same emptiness condition as the click handler,
                // so the pill always shows the action a tap will perform.
                Image(
                    painter = painterResource(
                        id = if (textFieldValue.text.isNotEmpty()) R.drawable.icon_add_wallet_clear else R.drawable.icon_copy
                    ), contentDescription = ""
                )
                Text(
                    text = LanguageUtils.getUiString(if (textFieldValue.text.isNotEmpty()) R.string.clear else R.string.paste),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        lineHeight = 12.sp,
                    )
                )
            }
        }
    }
}

/**
 * A 48dp full-width row that puts the icon and label on the left and an arrow on the right via
 * SpaceBetween. clickable comes after clip, so the ripple follows the rounded corners. The final
 * 12dp padding insets only the content, not the touch area.
 */
@Composable
fun CurrencyBox(
    modifier: Modifier = Modifier,
    icon: Int = R.drawable.icon_ethrerum,
    text: String = "dfghjk",
    onClick: () -> Unit = { }
) {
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
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier.size(32.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = text,
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = 14.csp(),
                    fontWeight = FontWeight(500),
                )
            )
        }
        // The arrow is sized with cdp, while the currency icon uses plain dp.
        Image(
            painter = painterResource(id = R.drawable.icon_arrow),
            contentDescription = "",
            modifier = Modifier.size(18.cdp())
        )
    }
}
