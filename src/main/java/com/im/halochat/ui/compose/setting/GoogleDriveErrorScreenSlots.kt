package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.compose.common.HaloTopBar

/**
 * Shared composable lambdas used by the Google Drive error screen.
 */
internal object GoogleDriveErrorScreenSlots {

    /**
     * Renders the screen for the given state: loading triggers [GoogleDriveErrorViewModel.setParams],
     * empty shows nothing and load end shows the screen content.
     */
    val stateContent: @Composable (GoogleDriveErrorViewModel, CommonScreenState) -> Unit =
        { viewModel: GoogleDriveErrorViewModel, state: CommonScreenState ->
            if (state == CommonScreenState.Loading) {
                // Called directly during composition, so it runs again on every recomposition that
                // still sees Loading, not just once.
                viewModel.setParams()
            } else if (state == CommonScreenState.Empty) {
                // Nothing is shown while empty.
            } else if (state == CommonScreenState.LoadEnd) {
                // Uses the view model passed in, so the content shares the state that setParams
                // filled.
                GoogleDriveErrorScreenContent(viewModel)
            } else {
                // Any other CommonScreenState value ends up here and throws during composition, so
                // a new state needs its own branch.
                throw NoWhenBranchMatchedException()
            }
        }

    /**
     * Top bar with an empty title.
     */
    val topBar: @Composable () -> Unit = {
        HaloTopBar("")
    }

    /**
     * Screen content backed by a Hilt-provided [GoogleDriveErrorViewModel].
     */
    val defaultContent: @Composable () -> Unit = {
        val hiltVM = hiltViewModel<GoogleDriveErrorViewModel>()
        GoogleDriveErrorScreenContent(hiltVM)
    }
}
