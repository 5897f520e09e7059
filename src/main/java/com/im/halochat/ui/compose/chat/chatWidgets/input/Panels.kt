/*
 * Builds a full-width row of chat input actions, handing each item its image, its label resource
 * and a caller-supplied click callback.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.R

// The expandable input panel: the camera, photo and file actions in a row,
// followed by two empty slots of the same width.

private const val placeholderId = "占位"

/**
 * Every callback defaults to an empty lambda, so callers pass only the ones they handle.
 */
@Composable
fun ExpandPanel(
    onCameraClick: () -> Unit = {},
    onPhotoClick: () -> Unit = {},
    onDocsClick: () -> Unit = {},
    onTransferClick: () -> Unit = {},
    onLuckyBoxClick: () -> Unit = {}
) {
    val state = com.im.halochat.ui.compose.compositionLocal.LocalTheme.current
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 16.dp, end = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // All five row children take weight 1f and none has a fixed width, so each gets a fifth of
        // the width left after the 8dp side padding. On a 360dp screen that is 344dp, about 68.8dp
        // each.
        RecordPanelActionItem(
            modifier = Modifier.weight(1f),
            icon = R.drawable.icon_input_camera,
            text = R.string.a_extracted_camera,
            onClick = onCameraClick
        )
        RecordPanelActionItem(
            modifier = Modifier.weight(1f),
            icon = R.drawable.icon_input_photo,
            text = R.string.chat_photo,
            onClick = onPhotoClick
        )
        RecordPanelActionItem(
            modifier = Modifier.weight(1f),
            icon = R.drawable.icon_input_file,
            text = R.string.a_file,
            onClick = onDocsClick
        )
        // These boxes draw nothing but keep their share of the width. Without them, the three
        // actions would each widen to a third of the row.
        Box(modifier = Modifier.weight(1f)) {}
        Box(modifier = Modifier.weight(1f)) {}
    }
}
