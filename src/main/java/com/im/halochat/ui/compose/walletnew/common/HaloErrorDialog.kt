/*
 * Wraps HaloConfirmDialog as an error variant. Every caller parameter is passed through unchanged,
 * and the only addition is a fixed red-tinted skull icon supplied in the dialog icon slot.
 */
package com.im.halochat.ui.compose.walletnew.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.im.halochat.R

@Composable
fun HaloErrorDialog(
    title: String? = null,
    message: String? = null,
    backgroundColor: Color = Color.White,
    cancelText: String? = "Later",
    confirmText: String? = "Yes",
    showCancelButton: Boolean = true,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit,
    blurRadius: Float = 11f
) {
    HaloConfirmDialog(
        title = title,
        message = message,
        dialogIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_safe_skull),
                tint = Color.Red,
                contentDescription = "dialog_icon",
            )
        },
        backgroundColor = backgroundColor,
        cancelText = cancelText,
        confirmText = confirmText,
        showCancelButton = showCancelButton,
        onDismissRequest = onDismissRequest,
        onCancel = onCancel,
        onConfirm = onConfirm,
        blurRadius = blurRadius
    )
}
