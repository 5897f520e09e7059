/*
 * Chooses the member search UI by screen state. Loading starts a member query for the group bean
 * stored on the nav controller, LoadEnd shows the results, and Empty shows nothing.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable

import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.compositionLocal.localNavController

@Stable
object SearchGroupMemberScreenSlots {
    @JvmField
    @Stable
    val stateContent: @Composable (SearchGroupMemberViewModel, CommonScreenState) -> Unit =
        { viewModel, state ->
            when (state) {
                CommonScreenState.Loading -> {
                    val navController = localNavController.current
                    // If no bean is stored under this key, no query is made. If an object of
                    // another type is stored, the cast throws.
                    val groupBean = navController.getObject("GroupInfoBean") as GroupInfoBean?
                    groupBean?.let {
                        // This runs during composition, so each recomposition while the state is
                        // Loading calls it again.
                        viewModel.queryGroupMembers(it)
                    }
                }

                CommonScreenState.LoadEnd -> SearchGroupMemberContent(viewModel)
                CommonScreenState.Empty -> {}
            }
        }
}
