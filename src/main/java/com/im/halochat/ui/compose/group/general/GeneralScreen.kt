/*
 * Hosts the general settings screen. StateEffectScaffold drives it from GeneralViewModel, turning
 * toast effects into ToastUtil calls and ignoring navigation effects, while the state slot draws
 * GeneralScreenPage. The page wraps the top bar and a vertically scrollable settings column in a
 * template that uses the general container colour.
 */
package com.im.halochat.ui.compose.group.general

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.utils.ToastUtil

/**
 * 通用设置页：文字大小、气泡圆角、会话列表行数（GeneralSettings / ChatSettings 见 ui.compose.general）
 */
@Composable
fun GeneralScreen(model: GeneralViewModel = hiltViewModel()) {
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when (effect) {
            is GeneralEffect.ShowToast -> ToastUtil.show(effect.content)
            is GeneralEffect.NavigateTo -> {}
        }
    }, content = GeneralScreenSlots.stateContent)
}

@Composable
fun GeneralScreenPage() {
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = GeneralScreenSlots.topBar,
        containerColor = GeneralColor.containerBackground,
    ) {
        // The column scrolls vertically, and its children come from the settingsColumn slot.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            content = GeneralScreenSlots.settingsColumn
        )
    }
}
