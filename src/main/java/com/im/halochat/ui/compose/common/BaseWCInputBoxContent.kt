/*
 * Lays out an input box's decoration as one row: an optional leading slot, a weighted area that
 * stacks the caller's inner text field with a placeholder, and an end-padded group holding the
 * clear and trailing icons. The clear icon depends on a caller-owned flag plus the current text,
 * so it fades whenever either changes.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.scale

// Decoration content of the WC input box: leading icon, the inner text field with its
// placeholder, and the clear and trailing icons.
@Composable
private fun baseWCInputBoxContent(
    leadingIcon: @Composable (() -> Unit)?,
    value: TextFieldValue,
    placeholder: @Composable (() -> Unit)?,
    clearIcon: @Composable (() -> Unit)?,
    trailingIcon: @Composable (() -> Unit)?,
    state: MutableState<Boolean>,
    innerTextField: @Composable () -> Unit
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Show leading icon if provided.
        leadingIcon?.invoke()

        // Wrap the inner text field and its placeholder.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Fills the weighted box, so the text field takes all width left between the leading
            // icon and the right-hand group.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                innerTextField()
            }
            // Checked on each recomposition: text "" shows the placeholder, while "a" removes it.
            if (value.text.isEmpty()) {
                placeholder?.let {
                    // Declared after the text field, so it draws on top of it; unlike the field's
                    // TopStart placement, it is vertically centred with an 8dp start inset.
                    Box(
                        modifier = Modifier.align(Alignment.CenterStart).padding(start = 8.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        it()
                    }
                }
            }
        }

        // Right layout: grouping clear and trailing icons.
        val rightRowPadding = 16.dp
        // Has no weight, so it takes only its content's width; its 16dp end padding stays even
        // when both icons are null.
        Row(
            modifier = Modifier.padding(end = rightRowPadding),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clear button that appears while the state is set and user input exists.
            if (clearIcon != null) {
                // Both conditions must hold: a true flag with empty text, or a false flag with
                // text, keeps the clear icon hidden.
                AnimatedVisibility(
                    visible = state.value && value.text.isNotEmpty(),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // Scaled 12dp minimums only; a larger icon still grows the box.
                    Box(
                        modifier = Modifier.sizeIn(
                            minWidth = 12.dp.scale(),
                            minHeight = 12.dp.scale()
                        ),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        clearIcon.invoke()
                    }
                }
            }
            // Trailing icon always visible when provided.
            if (trailingIcon != null) {
                // The gap depends only on the trailing icon, so it remains while the clear icon is
                // faded out.
                Spacer(Modifier.width(12.dp))
                Box(
                    modifier = Modifier.sizeIn(
                        minWidth = 12.dp.scale(),
                        minHeight = 12.dp.scale()
                    ),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    trailingIcon.invoke()
                }
            }
        }
    }
}
