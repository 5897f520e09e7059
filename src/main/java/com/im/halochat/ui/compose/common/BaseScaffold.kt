/*
 * Four screen templates wrap the Material 3 Scaffold and put a top-aligned, start-aligned Column
 * in its content area. Each one passes its top and bottom bars straight through and receives the
 * scaffold's inner padding as `it`. The caller's modifier is chained after that padding and after
 * fillMaxSize, so anything the caller adds sits inside the bars. HaloBgScaffold also draws a
 * drawable behind its scaffold, and WithoutBottomPadding applies every inset except the bottom
 * one.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import com.im.halochat.R

/**
 * Both colors default to transparent, so whatever lies behind this composable shows through the
 * scaffold.
 */
@Composable
fun HaloScaffold(
    modifier: Modifier = Modifier,
    contentColor: Color = Color.Transparent,
    containerColor: Color = Color.Transparent,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable() (ColumnScope.() -> Unit) = {},
) {
    Scaffold(
        topBar = topBar,
        bottomBar = bottomBar,
        containerColor = containerColor,
        contentColor = contentColor,
    ) {
        // Padding comes first so the bars never overlap the content, and the caller's modifier
        // comes last so its own padding adds to the scaffold insets.
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content,
        )
    }
}

@Composable
fun HaloBgScaffold(
    modifier: Modifier = Modifier,
    bgIconId: Int = R.drawable.icon_scan_bg,
    contentColor: Color = Color.Transparent,
    containerColor: Color = Color.Transparent,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable() (ColumnScope.() -> Unit) = {},
) {
    // Box draws its children in order, so the Image declared first is painted beneath the
    // Scaffold. The caller's modifier goes to the inner Column, not to this Box.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // FillBounds stretches the drawable to the full size without keeping its aspect ratio.
        Image(
            painter = painterResource(id = bgIconId),
            contentDescription = "", modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // Transparent default colors here are what let the background image show through the
        // scaffold.
        Scaffold(
            topBar = topBar,
            bottomBar = bottomBar,
            containerColor = containerColor,
            contentColor = contentColor,
        ) {
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize()
                    .then(modifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = content,
            )
        }
    }
}


/**
 * Like HaloScaffold, except modifier and content are required and no contentColor is passed, so
 * Scaffold's own default content color applies.
 */
@Composable
fun WithoutBackgroundTemplate(
    modifier: Modifier,
    topBar: @Composable () -> Unit = {},
    containerColor: Color = Color.Transparent,
    bottomBar: @Composable () -> Unit = {},
    content: @Composable() (ColumnScope.() -> Unit),
) {
    Scaffold(
        topBar = topBar,
        bottomBar = bottomBar,
        containerColor = containerColor,
    ) {
        Column(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            content = content
        )
    }
}

@Composable
fun WithoutBottomPadding(
    modifier: Modifier,
    topBar: @Composable () -> Unit = {},
    containerColor: Color = Color.Transparent,
    bottomBar: @Composable () -> Unit = {},
    content: @Composable() (ColumnScope.() -> Unit),
) {
    Scaffold(
        topBar = topBar,
        bottomBar = bottomBar,
        containerColor = containerColor,
    ) {
        // Apply the scaffold insets except the bottom one
        val topDp = it.calculateTopPadding()
        // Start and end are resolved with a fixed left-to-right direction rather than the current
        // one.
        val startDp = it.calculateStartPadding(LayoutDirection.Ltr)
        val endDp = it.calculateEndPadding(LayoutDirection.Ltr)

        // For example, if the bottom bar makes the scaffold report an 80 dp bottom inset, the
        // Column still reaches the bottom edge. Its last 80 dp then lie under the bar.
        Column(
            modifier = Modifier
                .padding(start = startDp, top = topDp, end = endDp)
                .fillMaxSize()
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            content = content
        )
    }
}
