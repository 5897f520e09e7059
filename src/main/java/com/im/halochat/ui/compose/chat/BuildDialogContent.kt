/*
 * Lays out a dialog body as a column: caller-supplied content in a white rounded card, then a
 * right-aligned delete button below it. Tapping the button only calls onDeleteClick, so any
 * dismissal or deletion is up to that callback.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

// Dialog body: the given content in a rounded card, followed by a delete action.
@Composable
internal fun BuildDialogContent(
    content: @Composable () -> Unit,
    onDeleteClick: () -> Unit,
) {
    val theme = LocalTheme.current

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
    ) {
        // One shape is shared, so the card and the delete button get the same corner radius,
        // passed through roundedScale.
        val shape = RoundedCornerShape(roundedScale(26.dp))
        // Clipping before the background keeps the white fill inside the rounded corners.
        Box(modifier = Modifier
            .clip(shape)
            .background(theme.white)
        ) {
            content()
        }

        // Delete button
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .align(Alignment.End)
                .padding(vertical = 16.dp)
                .widthIn(min = scale(260.dp))
                .clip(shape)
                .clickable {
                    // Any tap inside the rounded button, including its 20.dp padding, lands here,
                    // because clickable comes after clip and before that padding.
                    onDeleteClick()
                }
                .background(theme.generalBgColor.copy(alpha = 0.8f))
                .padding(20.dp)
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // announce only the Delete text.
            Image(
                painter = painterResource(R.drawable.icon_wallet_manage_delete),
                contentDescription = null,
                modifier = Modifier.size(scale(24.dp))
            )
            // The 12.dp horizontal padding separates the label from the icon; the row is at least
            // scale(260.dp) wide and sits against the column's end edge.
            Text(
                text = LanguageUtils.getUiString(R.string.action_delete),
                modifier = Modifier.padding(horizontal = 12.dp),
                style = TextStyle(
                    color = theme.fontRed,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}
