/*
 * Renders a labelled single-line text field whose text is owned by the caller: it shows the passed
 * `text` and reports every edit, including a clear, through `onTextChange`. The only state kept
 * here is whether a password is revealed, which decides both the masking and the lock icon. An
 * optional title goes above the field and an optional error message below it, while `errorMessage`
 * also sets the field's error styling.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Lock as OutlinedLock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun HaloInputField(
    title: String? = null,
    text: String,
    placeholder: String = "",
    onTextChange: (String) -> Unit,
    isPassword: Boolean = false,
    errorMessage: String? = null,
    modifier: Modifier = Modifier
) {
    // Starts false, so password input begins masked; `remember` keeps the choice across
    // recompositions but not once the field leaves composition.
    val passwordVisible = remember { mutableStateOf(false) }

    Column(modifier = modifier) {
        // A null or empty title is skipped entirely, so no blank row or padding is added.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 4.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        OutlinedTextField(
            value = text,
            onValueChange = onTextChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder, color = Color.Gray) },
            trailingIcon = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The clear button appears only for non-empty text; it sends "" to
                    // `onTextChange`, so the field empties only if the caller stores that value
                    // and passes it back.
                    if (text.isNotEmpty()) {
                        IconButton(onClick = { onTextChange("") }) {
                            Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                        }
                    }
                    if (isPassword) {
                        // Filled lock while masked, outlined lock once revealed.
                        val icon = if (passwordVisible.value) {
                            Icons.Outlined.OutlinedLock
                        } else {
                            Icons.Default.Lock
                        }
                        // Flipping the state triggers recomposition, which recomputes both this
                        // icon and `visualTransformation`.
                        IconButton(onClick = {
                            passwordVisible.value = !passwordVisible.value
                        }) {
                            Icon(imageVector = icon, contentDescription = "Toggle password visibility")
                        }
                    }
                }
            },
            isError = errorMessage != null,
            visualTransformation = if (isPassword && !passwordVisible.value) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions.Default,
            singleLine = true,
        )

        // Error styling uses `!= null` but the message uses `isNullOrEmpty`, so `errorMessage =
        // ""` draws the error outline with no text beneath.
        if (!errorMessage.isNullOrEmpty()) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(top = 4.dp),
                color = Color.Red,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
