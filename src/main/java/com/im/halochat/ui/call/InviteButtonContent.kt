package com.im.halochat.ui.call

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

// Label of the invite button.
@Suppress("ktlint:standard:function-naming")
internal val inviteButtonContent: @Composable RowScope.() -> Unit = {
    Text(LanguageUtils.getUiString(R.string.buttons_invite),
        fontSize = 14.sp.scale(), fontWeight = FontWeight.Medium)
}
