/*
 * Two reusable composable lambdas: a medium-weight label whose RowScope receiver fits a button's
 * content slot, and a blank spacer whose LazyItemScope receiver lets it be passed as a lazy list
 * item.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

/**
 * The label is fetched through LanguageUtils each time this lambda composes, and 14 sp is passed
 * through scale() before use.
 */
internal val doneButtonContent: @Composable (RowScope.() -> Unit) = { Text(LanguageUtils.getUiString(R.string.a_done), fontSize = 14.sp.scale(), fontWeight = FontWeight.Medium) }

/**
 * The 30 dp height is also passed through scale().
 */
internal val listBottomSpacerItem: @Composable (LazyItemScope.() -> Unit) = { Spacer(Modifier.height(30.dp.scale())) }
