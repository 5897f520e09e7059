package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

/**
 * 编辑群描述底部栏按钮的 Composable 单例。
 *
 * 对应文件：EditGroupDesBottom.kt
 */
@Stable
object EditGroupDesBottomSlots {

    /**
     * 完成按钮内容。
     *
     * 对应文件：EditGroupDesBottom.kt
     */
    @JvmField
    @Stable
    val doneButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = LanguageUtils.getUiString(R.string.a_done),
            fontSize = scale(14.sp),
            fontWeight = FontWeight.Medium
        )
    }
}
