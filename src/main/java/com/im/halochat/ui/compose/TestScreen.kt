package com.im.halochat.ui.compose

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable

/**
 * 测试页面：标题栏与可上拉展开的面板（内容见 ComposableSingletons$TestScreenKt）
 */
@Composable
fun TestScreen() {
    Scaffold(
        topBar = `ComposableSingletons$TestScreenKt`.`lambda$_1282084799`,
        content = `ComposableSingletons$TestScreenKt`.`lambda$_567532852`,
    )
}
