package com.im.halochat.widget

import androidx.compose.runtime.Composable

// Default divider slots for the tab rows, drawn with all default parameters
internal val firstTabRowDivider: @Composable () -> Unit = { TabRowDefaults.Divider() }

/**
 * Same default divider as firstTabRowDivider, created once and reused.
 */
internal val secondTabRowDivider: @Composable () -> Unit = { TabRowDefaults.Divider() }
