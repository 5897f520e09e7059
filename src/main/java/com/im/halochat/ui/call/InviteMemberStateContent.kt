package com.im.halochat.ui.call

import androidx.compose.runtime.Composable
import com.im.halochat.base.CommonScreenState
import com.im.halochat.ui.call.viewmodel.InviteMemberViewModel

// Loads the params while loading, shows the member list once loaded, nothing when empty.
@Suppress("ktlint:standard:function-naming")
internal val inviteMemberStateContent: @Composable (InviteMemberViewModel, CommonScreenState) -> Unit = { viewModel: InviteMemberViewModel, state: CommonScreenState ->
    when (state) {
        CommonScreenState.Loading -> {
            // This runs during composition, so it repeats on each recomposition while state stays
            // Loading.
            viewModel.setParams()
        }
        CommonScreenState.LoadEnd -> {
            InviteMemberContent(viewModel)
        }
        // Empty draws nothing, leaving the area blank.
        CommonScreenState.Empty -> {
        }
    }
}
