// Stand-in for UltraSwipeRefresh's classic header and footer (com.github.jenly1314:ultra-swipe-refresh): a line of state text.
package com.king.ultraswiperefresh.indicator.classic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.king.ultraswiperefresh.UltraSwipeRefreshState

@Composable
fun ClassicRefreshHeader(state: UltraSwipeRefreshState, modifier: Modifier = Modifier, height: Dp = 56.dp) {
    val text = when {
        state.isRefreshing -> R.string.usr_refreshing
        state.indicatorOffset > with(androidx.compose.ui.platform.LocalDensity.current) { height.toPx() } -> R.string.usr_release_to_refresh
        else -> R.string.usr_pull_down_to_refresh
    }
    Box(modifier.fillMaxWidth().height(height), contentAlignment = Alignment.Center) {
        Text(stringResource(text))
    }
}

@Composable
fun ClassicRefreshFooter(state: UltraSwipeRefreshState, modifier: Modifier = Modifier, height: Dp = 56.dp) {
    val text = when {
        state.isLoading -> R.string.usr_loading
        -state.indicatorOffset > with(androidx.compose.ui.platform.LocalDensity.current) { height.toPx() } -> R.string.usr_release_to_load
        else -> R.string.usr_pull_up_to_load
    }
    Box(modifier.fillMaxWidth().height(height), contentAlignment = Alignment.Center) {
        Text(stringResource(text))
    }
}
