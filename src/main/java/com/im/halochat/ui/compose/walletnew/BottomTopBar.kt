package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * 底部弹窗的标题栏：左侧图标 actionIco（点击 onBack），中间标题和副标题
 */
@Composable
fun BottomTopBar(
    modifier: Modifier = Modifier,
    title: String,
    subTitle: String = "",
    actionIco: Int = 0,
    onBack: () -> Unit = {},
    onAction: () -> Unit = {},
) {
    val theme = LocalTheme.current
    Box(modifier = modifier.fillMaxWidth().height(48.dp)) {
        if (actionIco != 0) {
            Icon(
                painter = painterResource(actionIco),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterStart)
                    .clickable { onBack() }
            )
        }
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = title, color = theme.fontT1, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            if (subTitle.isNotEmpty()) {
                Text(text = subTitle, color = theme.fontT3, fontSize = 12.sp)
            }
        }
    }
}
