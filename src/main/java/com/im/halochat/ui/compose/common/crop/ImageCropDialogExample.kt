/*
 * Holds static UI text blocks for the image crop dialog screen, stored as composable lambda values
 * rather than functions so callers can pass them straight into content slots. Each lambda has a
 * ColumnScope or RowScope receiver, so it can only be invoked inside a matching layout scope. None
 * of them holds state. Colors and type styles are read from the current MaterialTheme when they
 * compose.
 */
package com.im.halochat.ui.compose.common.crop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The body ignores its ColumnScope receiver and wraps everything in its own Column with 16dp
 * padding.
 */
val headerCardContent: @Composable (ColumnScope.() -> Unit) = {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        // The onPrimaryContainer color reads properly only when the caller places this on a
        // primaryContainer-colored surface.
        Text(
            text = "全屏图片剪裁对话框",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "不使用 ViewModel，通过本地状态管理实现的全屏剪裁对话框",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}

/**
 * The RowScope receiver matches the content slot of a Material Button, so these labels plug
 * directly into Button content.
 */
val openDialogButtonText: @Composable (RowScope.() -> Unit) = {
    Text("打开剪裁对话框")
}

val clearResultButtonText: @Composable (RowScope.() -> Unit) = {
    Text("清除结果")
}

val featureListContent: @Composable (ColumnScope.() -> Unit) = {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = "功能特点",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // The list is rebuilt on every recomposition, and each of the eight entries becomes one
        // Text with 2dp vertical padding.
        listOf(
            "🖼️ 全屏显示，沉浸式体验",
            "🚫 无 ViewModel 依赖，轻量级实现",
            "💾 底部固定保存和取消按钮",
            "🎨 黑色背景，突出图片内容",
            "✋ 支持手势操作剪裁",
            "🔄 自动权限检查和请求",
            "📱 适配不同屏幕尺寸",
            "⚡ 本地状态管理，响应迅速"
        ).forEach { feature ->
            Text(
                text = feature,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(vertical = 2.dp)
            )
        }
    }
}

val usageGuideContent: @Composable (ColumnScope.() -> Unit) = {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Text(
            text = "使用说明",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // Step numbers are written into the strings themselves, so reordering or inserting steps
        // means renumbering them by hand.
        listOf(
            "1. 点击 \"打开剪裁对话框\" 按钮",
            "2. 选择要剪裁的图片",
            "3. 使用手势调整剪裁区域",
            "4. 点击底部 \"保存\" 按钮完成剪裁",
            "5. 点击 \"取消\" 按钮关闭对话框",
            "6. 剪裁后的图片会显示在上方"
        ).forEach { step ->
            Text(
                text = step,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(vertical = 2.dp)
            )
        }
    }
}
