/*
 * Emits a one-off toast effect with the join-failure text from LanguageUtils and returns the Job
 * from emitEffect.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import kotlinx.coroutines.Job

private suspend fun onActionJoinFailed(viewModel: GroupJoinViewModel): Job {
    return viewModel.emitEffect { GroupReviewEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_join_group_chat_failed)) }
}
