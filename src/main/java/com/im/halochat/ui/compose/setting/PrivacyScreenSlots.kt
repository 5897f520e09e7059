package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

/**
 * Shared composable lambdas used by the privacy settings screen.
 */
internal object PrivacyScreenSlots {

    /**
     * Renders the screen for the given state: loading triggers [PrivacyViewModel.setParams],
     * empty shows nothing and load end shows the privacy content.
     */
    val stateContent: @Composable (PrivacyViewModel, CommonScreenState) -> Unit =
        { viewModel: PrivacyViewModel, state: CommonScreenState ->
            if (state == CommonScreenState.Loading) {
                // Called directly during composition, so it runs again on every recomposition that
                // still sees Loading, not just once.
                viewModel.setParams()
            } else if (state == CommonScreenState.Empty) {
                // Nothing is shown while empty.
            } else if (state == CommonScreenState.LoadEnd) {
                // Uses the caller's view model rather than a new Hilt one, so the content shows
                // the state that setParams set.
                PrivacyContent(viewModel)
            } else {
                // Any other CommonScreenState value ends up here and throws during composition, so
                // a new state needs its own branch above.
                throw NoWhenBranchMatchedException()
            }
        }

    /**
     * Top bar titled with the localized privacy settings string.
     */
    val topBar: @Composable () -> Unit = {
        HaloTopBar(
            LanguageUtils.getUiString(R.string.settings_privacy)
        )
    }

    /**
     * Privacy content backed by a Hilt-provided [PrivacyViewModel].
     */
    val defaultContent: @Composable () -> Unit = {
        val hiltVM = hiltViewModel<PrivacyViewModel>()
        PrivacyContent(hiltVM)
    }
}
