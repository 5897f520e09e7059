/*
 * Suspending wrapper that shows the tooltip held by the given state.
 */
package com.im.halochat.ui.compose

import androidx.compose.material3.TooltipState

suspend fun showTooltip(tooltipState: TooltipState){
    tooltipState.show()
}
