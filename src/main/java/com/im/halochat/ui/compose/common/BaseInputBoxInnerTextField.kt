/*
 * Lays out the decoration around a text field: a row with an optional leading slot, the field
 * itself taking the leftover width, and an end-aligned group holding a clear slot and a trailing
 * slot, with a placeholder overlaid while the text is empty. Whether the clear slot shows depends
 * on both the caller's Boolean state and non-empty text, and it fades in and out. The caller
 * supplies innerTextField and a FocusRequester, which is attached to the box wrapping the field.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Decoration box of the base input box: leading icon, text area, clear button,
// trailing icon and, while the text is empty, the placeholder.
@Composable
private fun BaseInputBoxInnerTextField(
    value: TextFieldValue,
    placeholder: (@Composable () -> Unit)?,
    leadingIcon: (@Composable () -> Unit)?,
    requester: FocusRequester,
    clearIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
    state: MutableState<Boolean>,
    trailingSpacing: Dp?,
    innerTextField: @Composable () -> Unit
) {
    // The outer Box stacks the row and the placeholder, so the placeholder draws over the text
    // area instead of taking space beside it.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leadingIcon?.invoke()
            // weight(1F) makes this box take only the width the leading slot and the end group
            // leave over, so the end group stays on screen.
            Box(modifier = Modifier.fillMaxSize().weight(1F), contentAlignment = Alignment.TopStart) {
                // The 8 dp start padding here is repeated on the placeholder box.
                Box(
                    modifier = Modifier.fillMaxHeight().focusRequester(requester).fillMaxWidth().padding(start = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    innerTextField()
                }
            }
            Row(
                modifier = Modifier.fillMaxHeight().padding(end = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Because this check removes the clear slot as soon as the text becomes empty, the
                // fade is seen only when state changes while text is present.
                if (value.text.isNotEmpty()) {
                    if (clearIcon != null) {
                        AnimatedVisibility(
                            visible = state.value && value.text.isNotEmpty(),
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            Box(modifier = Modifier.sizeIn(minWidth = 20.dp, minHeight = 20.dp), contentAlignment = Alignment.CenterEnd) {
                                clearIcon()
                            }
                        }
                    }
                }

                if (trailingIcon != null) {
                    // Spacing is added only when a trailing icon exists; a null spacing leaves the
                    // icons touching.
                    if (trailingSpacing != null) {
                        Spacer(Modifier.width(trailingSpacing))
                    }
                    Box(modifier = Modifier.sizeIn(minWidth = 12.dp, minHeight = 12.dp), contentAlignment = Alignment.CenterEnd) {
                        trailingIcon()
                    }
                }
            }
        }

        // The placeholder appears and disappears without animation, unlike the clear slot.
        if (value.text.isEmpty()) {
            if (placeholder != null) {
                Box(
                    modifier = Modifier.align(alignment = Alignment.CenterStart).padding(start = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    placeholder()
                }
            }
        }
    }
}
