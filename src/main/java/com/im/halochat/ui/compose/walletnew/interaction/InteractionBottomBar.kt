/*
 * Renders a full-width row with Cancel and Confirm buttons that only forward clicks to the
 * caller's callbacks. Both labels are looked up by key through localizedString rather than written
 * as literals.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.ext.scale

@Composable
fun InteractionBottomButtons(
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // Each button has weight 1f, so they split the width equally: before scaling, a 360dp row
    // minus 20dp padding on each side and the 16dp gap leaves 152dp per button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp.scale(), vertical = 40.dp.scale()),
        horizontalArrangement = Arrangement.spacedBy(16.dp.scale()),
        verticalAlignment = Alignment.Top
    ) {
        // The 100dp corner radius exceeds half the 48dp height, so the corners form a pill outline
        // over a 63%-alpha white fill.
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.weight(1f).height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White.copy(alpha = 0.63f))
        ) {
            Text(
                text = localizedString("Common.Cancel"),
                color = Gray45Dark
            )
        }

        // The fill keeps the literal colour but overrides its alpha to 0.9 through copy.
        Button(
            onClick = onConfirm,
            modifier = Modifier.weight(1f).height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF703EFF).copy(alpha = 0.9f))
        ) {
            Text(
                text = localizedString("Common.Confirm"),
                color = BlackDark
            )
        }
    }
}
