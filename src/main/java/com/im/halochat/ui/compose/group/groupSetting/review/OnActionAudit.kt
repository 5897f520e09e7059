/*
 * Routes the audit result: it either navigates straight to chat or marks the content as pending
 * and republishes it.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import kotlinx.coroutines.Job

private suspend fun onActionAudit(viewModel: GroupJoinViewModel): Job {
    if (!viewModel.isNeedAudit) { // false-不需要取审核
        return viewModel.emitEffect { (GroupReviewEffect.NavigateToChat) }
    } else {
        // The pending copy is stored first, so the Success state emitted next carries it.
        viewModel.currentContent = viewModel.currentContent.copy(joinStatus = GroupJoinStatus.PENDING)
        return viewModel.emitState { GroupReviewState.Success(viewModel.currentContent) }
    }
}
