/*
 * Draws a centered header for a contract interaction: an icon above a bold name and a smaller
 * domain line. It reads the shared theme state so both text colours follow theme changes, and
 * every dimension and font size passes through the scale() extension before use.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.scale

/**
 * The name falls back to a fixed label when a caller omits it, and icon must be a drawable
 * resource id, since it is wrapped as ImageSource.DrawableRes.
 */
@Composable
fun ContractHeader(
    icon: Int,
    name: String = "Contract Interaction",
    domain: String
) {
    // Collecting the flow as state makes this composable recompose whenever ThemeManager publishes
    // a new theme.
    val themeState by ThemeManager.themeState.collectAsState()

    Column(
        modifier = Modifier.padding(bottom = 40.dp.scale()),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
            HaloImageView(
                source = ImageSource.DrawableRes(icon),
                modifier = Modifier.size(64.dp.scale()),
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = name,
                    color = themeState.primaryText,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = domain,
                    color = themeState.secondaryText,
                    fontSize = 14.sp.scale(),
                )
            }
    }
}
