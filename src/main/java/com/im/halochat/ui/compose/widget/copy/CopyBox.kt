/*
 * Composables for a small tappable area that copies a given string to the clipboard and shows a
 * localized toast. CopyBox clips its modifier to 3dp rounded corners, makes it clickable and draws
 * the supplied content inside; CopyDefault supplies a copy icon that fills that area.
 */
package com.im.halochat.ui.compose.widget.copy

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

/**
 * 复制文本框
 * [onCopyContent] 自定义复制提示图片
 * */
@Composable
fun CopyBox(
    modifier: Modifier = Modifier.size(14.dp),
    copyValue: String, onCopyContent: @Composable () -> Unit = { CopyDefault() }
) {
    val clipboardManager = LocalClipboardManager.current
    Box(modifier = modifier
        .clip(RoundedCornerShape(3.dp))
        .clickable {
            // An empty copyValue makes the click do nothing: no toast and no clipboard change.
            if (copyValue.isNotEmpty()) {
                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(R.string.a_copyed)
                )
                clipboardManager.setText(AnnotatedString(copyValue))
            }
        }, contentAlignment = Alignment.TopStart) {
        // Content sits at top-start; a caller-supplied modifier replaces the default 14dp size.
        onCopyContent()
    }
}

@Composable
fun CopyDefault(modifier: Modifier = Modifier) {
    // fillMaxSize lets the icon take CopyBox's size, so the default gives a 14dp icon.
    Image(
        painter = painterResource(id = R.drawable.icon_copy),
        contentDescription = "",
        modifier = modifier.fillMaxSize()
    )
}
