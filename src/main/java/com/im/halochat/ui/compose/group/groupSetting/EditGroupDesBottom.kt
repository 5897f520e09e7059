/*
 * Shows a bottom dialog for editing a group description, and keeps the draft in local state until
 * the done button is pressed. The button label comes from EditGroupDesBottomSlots, and only that
 * button sends a value back to the caller.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CommonBottomCustomDialog

/**
 * 编辑群描述底部弹窗：预填当前描述，完成时把新描述交给 onConfirm 并关闭。
 */
@Composable
fun EditGroupDesBottom(
    description: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // remember has no key, so the draft is seeded from description only once; a new description
    // passed in while the dialog stays open does not replace the user's edits.
    var text by remember { mutableStateOf(description) }
    // A dismissal through onDismissRequest calls only onDismiss, so the draft is dropped without
    // reaching onConfirm.
    CommonBottomCustomDialog(onDismissRequest = onDismiss, showCancel = false) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = LanguageUtils.getUiString(R.string.chatSettings_description),
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W600)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Every keystroke is stored as it is typed; no length limit applies here.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp),
                placeholder = { Text(LanguageUtils.getUiString(R.string.a_add_some_description)) },
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // onConfirm runs before onDismiss and gets the trimmed draft, so "  Team news "
                // arrives as "Team news"; a draft that is all blanks is still sent, as an empty
                // string.
                Button(
                    onClick = {
                        onConfirm(text.trim())
                        onDismiss()
                    },
                    content = EditGroupDesBottomSlots.doneButtonContent
                )
            }
        }
    }
}
