/*
 * A RowScope lambda that draws a red, bold label, ready to hand to a button as its content.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

/**
 * The string lookup runs on every composition of this lambda, and the 17 sp size is passed through
 * scale().
 */
internal val dismissAdminButtonContent: @Composable (RowScope.() -> Unit) = { Text(LanguageUtils.getUiString(R.string.a_extracted_dismiss_admin), color = Color.Red, fontSize = 17.sp.scale(), fontWeight = FontWeight.Bold) }
