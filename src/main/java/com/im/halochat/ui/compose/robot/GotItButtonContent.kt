package com.im.halochat.ui.compose.robot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

// Content of the "got it" button on the robot homepage.
val gotItButtonContent: @Composable RowScope.() -> Unit = { Text(
        text = LanguageUtils.getUiString(R.string.buttons_gotIt),
        color = Color.Black,
        fontSize = 17.sp.scale(),
        fontWeight = FontWeight.Medium
    ) }
