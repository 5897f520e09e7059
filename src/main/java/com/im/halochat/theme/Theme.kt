/*
 * Wraps content in a Material 3 theme with a fixed light color scheme, setting its primary,
 * secondary, tertiary and background colors, plus the shared Typography.
 */
package com.im.halochat.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = purple40,
            secondary = purpleGrey40,
            tertiary = pink40,
            background = haloB2,
        ),
        typography = Typography,
        content = content
    )
}
