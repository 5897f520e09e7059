/*
 * Renders a screen with a token selector row, an amount text field and a Confirm button.
 * SetAmountScreen owns the amount state and passes it down to AmountInput, which sends each edit
 * back through a callback, so the field shows only what the parent stores. Confirm is enabled only
 * while the text is non-empty. Pressing it hides the soft keyboard and then pops the navigation
 * back stack. CurrencySelect gets no arguments from the screen, so it renders with its defaults
 * and a click handler that does nothing.
 */
package com.im.halochat.ui.compose.wallet.receive

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.theme.haloT3
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp

/**
 * Preview entry point that renders SetAmountScreen inside PreviewFunc so the IDE can draw it.
 */
@Preview
@Composable
fun xxx(modifier: Modifier = Modifier) {
    PreviewFunc {
        SetAmountScreen()
    }
}

@Composable
fun SetAmountScreen(
    modifier: Modifier = Modifier
) {
    // Read from a composition local, so an ancestor must provide a controller before this screen
    // composes.
    val navController = LocalNavController.current

    // A TextFieldValue is held instead of a String so the cursor and selection stay where they are
    // across recompositions. Plain remember keeps the value across recompositions but not across
    // activity recreation.
    var amount by remember { mutableStateOf(TextFieldValue("")) }

    // This can be null when no keyboard controller is available, which is why the click handler
    // calls hide() with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        containerColor = LocalTheme.current.background,
    ) {
        Spacer(modifier = Modifier.height(14.dp))

        CurrencySelect()

        Spacer(modifier = Modifier.height(14.dp))

        // The state is hoisted here. If the lambda did not assign newValue back to amount, the
        // field would keep showing the old text after every keystroke.
        AmountInput(
            textFieldValue = amount,
            onAmountChange = { newValue ->
                amount = newValue
            },
        )

        Spacer(modifier = Modifier.height(48.dp))

        // The enable check only tests for emptiness. For example, "" disables the button, while
        // "0" or "1.5" enables it.
        BlueButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            title = "Confirm",
            enable = amount.text.isNotEmpty(),
            onClick = remember(keyboardController, navController) {
                {
                    // The keyboard is hidden before the pop so it is not left open over the
                    // destination screen.
                    keyboardController?.hide()
                    navController.pop()
                }
            },
        )
    }
}

/**
 * Every parameter has a default, so the caller can use this with no arguments. The default onClick
 * is a no-op, which leaves the row clickable but inert.
 */
@Composable
fun CurrencySelect(
    modifier: Modifier = Modifier,
    image: Any? = R.drawable.icon_btc,
    currency: String = "dfghjkl",
    onClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
    ) {
        Text(
            text = "Token",
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                color = LocalTheme.current.fontT1,
            )
        )

        Spacer(modifier = Modifier.height(6.dp))

        // The caller's modifier is applied to this inner row, not to the outer Column. Clip comes
        // before background so the fill follows the rounded corners. Clickable comes before
        // padding so the touch area includes the padded space.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(crdp(10))
                )
                .background(LocalTheme.current.white)
                .clickable { onClick() }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Because the model is typed Any?, the same slot can take a drawable resource id,
                // as the default does, or any other model that Coil accepts.
                AsyncImage(
                    model = image,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(cdp(32))
                )

                Spacer(modifier = Modifier.width(10.dp))

                Text(
                    text = currency,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(500),
                        color = LocalTheme.current.fontT1,
                    )
                )
            }

            // SpaceBetween in the parent row pushes this arrow to the far end, opposite the icon
            // and label group.
            Image(
                painter = painterResource(R.drawable.icon_arrow),
                contentDescription = "",
                modifier = Modifier
                    .size(cdp(18))
            )

        }
    }
}

/**
 * Stateless input: it only displays textFieldValue and forwards edits through onAmountChange.
 */
@Composable
fun AmountInput(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onAmountChange: (TextFieldValue) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
    ) {
        Text(
            text = "Token",
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                color = LocalTheme.current.fontT1,
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Clip is applied before background so the white fill takes the 10-corner rounded shape,
        // and the height is fixed at 48dp.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(crdp(10)))
                .height(48.dp)
                .background(LocalTheme.current.white),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The keyboard options copy the defaults and change only the IME action key.
            TextInputBox(
                value = textFieldValue,
                onValueChange = onAmountChange,
                keyboardOptions = KeyboardOptions.Default.copy(
                    imeAction = ImeAction.Search
                ),
                placeholder = {
                    Box(
                        modifier = Modifier
                            .padding(bottom = 8.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder sits inside a Box with 8dp of bottom padding, which
                        // moves the text up within that Box.
                        Text(
                            text = "Enter your amount",
                            style = TextStyle(
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500),
                                color = haloT3,
                            )
                        )
                    }
                },
                cursorBrush = SolidColor(haloT3),
                enable = true,
            )
        }
    }
}
