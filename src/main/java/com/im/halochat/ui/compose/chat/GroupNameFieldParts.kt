/*
 * Two composables share one MutableState<TextFieldValue> holding a group name: the counter reads
 * its text length, and the clear button replaces it with an empty value, so the counter recomposes
 * to 0/max. Two private helpers read and write a Boolean MutableState.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale

// Shows the current group name length against the allowed maximum.
@Composable
internal fun counterLabel(
    max: Int,
    color: Color,
    nameState: androidx.compose.runtime.MutableState<TextFieldValue>
) {
    // Reading nameState.value here makes the label recompose on every edit. For example, "Team"
    // with max 20 shows "4/20".
    Text(
        text = "${nameState.value.text.length}/$max",
        style = TextStyle(
            color = color,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.Medium
        ),
    )
}

// Round icon button that empties the group name field.
@Composable
internal fun clearButton(
    theme: AppThemeState,
    borderColor: Color,
    nameState: androidx.compose.runtime.MutableState<TextFieldValue>
) {
    // Modifier order shapes the button. Clip comes before clickable, so the touch ripple stays
    // circular. The first padding leaves a transparent outer ring, and the background fills the
    // inner circle. The second padding insets the tinted icon. Clearing also resets selection to
    // position 0.
    Image(
        painter = painterResource(R.drawable.icon_delete),
        contentDescription = "clear",
        modifier = Modifier
            .size(24.dp.scale())
            .clip(CircleShape)
            .clickable(onClick = {
                nameState.value = TextFieldValue("")
            })
            .padding(3.5.dp)
            .background(borderColor, CircleShape)
            .padding(3.dp)
            .fillMaxSize()
        ,
        colorFilter = ColorFilter.tint(theme.white)
    )
}

/**
 * Returns the flag's current value.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * Setting the state value recomposes any composable that reads it.
 */
private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
