/*
 * Holds a composable that takes a dismiss callback and passes it to ChatSecurityContent.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.runtime.Composable

val chatSecurityDialogLambda: @Composable ((() -> Unit) -> Unit) = { dismiss ->
    com.im.halochat.ui.compose.chat.ChatSecurityContent(dismiss)
}
