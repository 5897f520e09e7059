/*
 * Holds two composable lambdas: one shows the edit page or nothing depending on the home state,
 * the other draws the top bar.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.runtime.Composable

object `ComposableSingletons$PersonalHomepageEditScreenScreenKt` {

    internal val `lambda$2095117564`: @Composable (viewModel: PersonalHomeViewModel, state: PersonalHomeState) -> Unit =
        { viewModel, state ->
            when (state) {
                PersonalHomeState.LoadEnd -> PersonalHomepageEditPageScreen(viewModel)
                // While loading, nothing is drawn, so the edit page appears only after the state
                // reaches LoadEnd.
                PersonalHomeState.Loading -> {}
            }
        }

    internal val `lambda$2127040639`: @Composable () -> Unit = {
        PersonalHomepageTopBar()
    }
}
