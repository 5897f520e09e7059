/*
 * Wraps TextInputBox in a start-aligned Box as a single-line field whose keyboard shows a search
 * key, and pressing that key hides the soft keyboard and passes the current text to onSearch.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import com.im.halochat.R
import com.im.halochat.ui.compose.common.TextInputBox
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

// Search input box for the wallet screen; the IME search action hides the keyboard and runs onSearch.
@Composable
fun WalletSearch(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onTextFieldChange: (TextFieldValue) -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    onSearch: (String) -> Unit,
) {
    // The controller is nullable, so the safe call below simply skips hiding when none is
    // provided.
    val controller = LocalSoftwareKeyboardController.current
    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        // Only the IME action changes from the defaults, so the keyboard shows a search key that
        // fires the onSearch handler rather than any other action.
        val keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search)
        // Keying on textFieldValue rebuilds the lambda whenever the text changes; without it the
        // lambda would capture stale text and search for an earlier query.
        val onSearchAction = remember<KeyboardActionScope.() -> Unit>(controller, onSearch, textFieldValue) {
            {
                controller?.hide()
                onSearch(textFieldValue.text)
            }
        }
        val keyboardActions = KeyboardActions(onSearch = onSearchAction)
        // The field's value and edits are owned by the caller through textFieldValue and
        // onTextFieldChange, and the cursor takes its colour from the theme's fontT3.
        TextInputBox(
            value = textFieldValue,
            clearIcon = R.drawable.icon_wallet_clear,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            cursorBrush = SolidColor(LocalTheme.current.fontT3),
            singleLine = true,
            onValueChange = onTextFieldChange,
        )
    }
}
