/*
 * Opens the security dialog when the user taps text that carries the encrypted-tag annotation. The
 * tap position is turned into a character offset using the latest text layout, and that offset is
 * looked up in the annotated string under encryptedTag.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

internal class ChatEncryptedTagTapHandler(
    private val textLayoutResult: MutableState<TextLayoutResult?>,
    private val annotatedString: AnnotatedString,
    private val encryptedTag: String,
    private val showSecurityDialog: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The layout state is null until text has been laid out, so taps before then are ignored.
        detectTapGestures(
            onTap = { offset ->
                textLayoutResult.value
                    ?.getOffsetForPosition(offset)
                    ?.let { offsetPosition ->
                        val annotation = annotatedString.getStringAnnotations(
                            tag = encryptedTag,
                            start = offsetPosition,
                            end = offsetPosition,
                        ).firstOrNull()

                        // Start and end are both the tapped offset, so only an annotation covering
                        // that exact character counts. This handler only sets the flag and never
                        // clears it.
                        if (annotation != null) {
                            showSecurityDialog.value = true
                        }
                    }
            }
        )
    }
}
