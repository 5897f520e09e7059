/*
 * Builds a Compose form for adding a token by contract address: three labelled input rows stacked
 * inside a titled template, then a spacer and a confirm button. The screen keeps each field's
 * TextFieldValue in remembered state, and only the address row writes its edits back; the symbol
 * and decimal rows are shown disabled. TitleInputBox puts a label above an InputBox, which wraps
 * TextInputBox in a fixed-height rounded box styled by the enabled flag. Edits go up through
 * onTextFieldChange, and the caller must store the new value and pass it back down for the shown
 * text to change.
 */
package com.im.halochat.ui.compose.wallet.customtoken

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.HaloT3
import com.im.halochat.theme.HalloZi
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp

// Preview wrapper for the custom token screen.
@Composable
fun xxx(modifier: Modifier = Modifier) {
    PreviewFunc {
        CustomTokenScreen()
    }
}

@Composable
fun CustomTokenScreen(
    modifier: Modifier = Modifier
) {
    // These are MutableState objects rather than by-delegated values, so reads and writes go
    // through .value; remember keeps them across recompositions but not after the screen leaves
    // composition.
    var address = remember { mutableStateOf(TextFieldValue("")) }
    var symbol = remember { mutableStateOf(TextFieldValue("")) }
    var decimal = remember { mutableStateOf(TextFieldValue("")) }

    var buttonEnable by remember { mutableStateOf(false) }
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        titleComposable = {
            Text(text = "Custom Token")
        },
        backgroundColor = LocalTheme.current.background
    ) {
        // The only editable row: its callback stores each edit in address, which recomposes this
        // row with the new text.
        TitleInputBox(
            title = "Contract Address",
            hint = "Enter contact address",
            textFieldValue = address.value,
            enabled = true,
            onTextFieldChange = { it ->
                address.value = it
            }
        )

        // With enabled = false, InputBox draws this row with the divider background and no border,
        // and it shows whatever symbol holds.
        TitleInputBox(
            title = "Symbol",
            hint = "Automatically identify based on contract",
            textFieldValue = symbol.value,
            enabled = false,
            onTextFieldChange = {

            }
        )

        // Set up the same way as the symbol row, but reads from decimal.
        TitleInputBox(
            title = "Decimal",
            hint = "Automatically identify based on contract",
            textFieldValue = decimal.value,
            enabled = false,
            onTextFieldChange = {

            }
        )


        Spacer(modifier = Modifier.height(48.dp))

        // The label is looked up through LanguageUtils from the confirm string resource, and the
        // horizontal padding matches the 14dp used by each TitleInputBox.
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            text = LanguageUtils.getUiString(R.string.confirm),
            enabled = buttonEnable,
            onClick = {

            }
        )

    }
}

/**
 * Renders a single InputBox that starts disabled, so it gets the divider background and no border,
 * while its callback still stores edits in text.
 */
@Composable
fun xxxx(modifier: Modifier = Modifier) {
    var enabled by remember { mutableStateOf(false) }
    var text by remember { mutableStateOf(TextFieldValue("")) }

    InputBox(
        modifier = Modifier,
        textFieldValue = text,
        enabled = enabled,
        onTextFieldChange = {
            text = it
        }
    )
}

@Composable
fun TitleInputBox(
    modifier: Modifier = Modifier,
    title: String = "",
    hint: String = "",
    enabled: Boolean = false,
    textFieldValue: TextFieldValue,
    onTextFieldChange: (TextFieldValue) -> Unit
) {

    // The column fills the width with 14dp side padding, so every row lines up with the confirm
    // button below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row adds its own top gap, so stacked rows end up 14dp apart.
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = title,
            style = TextStyle(
                color = LocalTheme.current.fontColor,
                fontSize = 14.sp,
                fontWeight = FontWeight(500)
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The hint, the enabled flag and the callback pass through unchanged, and the box uses its
        // default modifier.
        InputBox(
            textFieldValue = textFieldValue,
            hint = hint,
            enabled = enabled,
            onTextFieldChange = onTextFieldChange
        )

    }
}

@Composable
fun InputBox(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    hint: String = "Enter contact address",
    enabled: Boolean = true,
    onTextFieldChange: (TextFieldValue) -> Unit = {},
) {

    // Clip comes before background, so the fill follows the rounded corners. The border is added
    // through then only when enabled; for example, enabled = false gives the chatDivider fill with
    // no outline.
    Box(
        modifier = modifier
            .clip(shape = RoundedCornerShape(10.crdp))
            .height(48.dp)
            .background(if (enabled) LocalTheme.current.white else LocalTheme.current.chatDivider)
            .then(if (enabled) Modifier.border(1.dp, HalloZi, RoundedCornerShape(10.crdp)) else Modifier),
        contentAlignment = Alignment.CenterStart
    ) {
        // ImeAction.Search sets the keyboard's action key. The placeholder shows the hint in the
        // same colour as the cursor brush.
        TextInputBox(
            textFieldValue = textFieldValue,
            enabled = enabled,
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Search
            ),
            onTextFieldChange = onTextFieldChange,
            cursorBrush = SolidColor(HaloT3),
            placeholder = {
                Text(
                    text = hint,
                    style = TextStyle(
                        color = HaloT3,
                        fontSize = 14.csp,
                        fontWeight = FontWeight(500)
                    )
                )
            }
        )
    }
}
