/*
 * Draws a themed card with a clickable "Advanced" header row whose arrow icon is turned a quarter
 * turn. Below the header it shows a "Data:" label and the given data string only while showData is
 * true. The card never changes showData itself: the caller's onClick must flip it and recompose
 * for the data to appear or hide. Colors come from the current theme, and every size and font size
 * passes through scale.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale

/**
 * 高级设置卡片
 */
@Composable
fun AdvancedCard(
    data: String,
    showData: Boolean,
    onClick: () -> Unit
) {
    // Collecting the theme as state makes the card recompose with new colors whenever
    // ThemeManager's theme changes.
    val theme by ThemeManager.themeState.collectAsState()

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(26.dp.scale()),
        colors = CardDefaults.cardColors(
            containerColor = theme.cardBackground
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 20.dp.scale())
        ) {
            // The clickable modifier spans the full row width, not just the text, so a tap
            // anywhere across the header calls onClick.
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Advanced",
                    fontSize = 14.sp.scale(),
                    color = theme.secondaryText
                )
                Spacer(Modifier.width(8.dp.scale()))
                // Rotating by 90 degrees turns the drawable a quarter turn clockwise, and it keeps
                // that angle whether or not data is shown.
                HaloImageView(
                    source = ImageSource.DrawableRes(R.drawable.ic_add_arrow_forward),
                    modifier = Modifier.rotate(90f)
                )
            }

            // The spacers sit inside this branch, so when showData is false no gap is left below
            // the header row.
            if (showData) {
                Spacer(Modifier.height(8.dp.scale()))
                Text(
                    text = "Data:",
                    fontSize = 14.sp.scale(),
                    color = theme.secondaryText
                )
                Spacer(Modifier.height(8.dp.scale()))
                Text(
                    text = data,
                    fontSize = 14.sp.scale(),
                    color = theme.primaryText,
                    fontWeight = FontWeight.SemiBold,
                )
            }

        }
    }
}
