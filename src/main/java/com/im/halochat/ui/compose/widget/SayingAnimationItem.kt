package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

// Grid item that loops the "saying" Lottie animation from the assets.
internal val sayingAnimationItem: @Composable LazyGridItemScope.() -> Unit = {
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("saying.json"))
    val progress by animateLottieCompositionAsState(
        composition = composition,
        restartOnPlay = true,
        iterations = Int.MAX_VALUE,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )
    LottieAnimation(
        composition = composition,
        progress = { progress }
    )
}
