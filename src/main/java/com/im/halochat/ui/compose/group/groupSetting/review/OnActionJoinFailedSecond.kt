/*
 * Does the same as onActionJoinFailed: it emits a ShowToast effect with the join-failure string
 * and returns emitEffect's Job.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import kotlinx.coroutines.Job

private suspend fun onActionJoinFailedSecond(viewModel: GroupJoinViewModel): Job {
    return viewModel.emitEffect { GroupReviewEffect.ShowToast(LanguageUtils.getUiStringCommon(R.string.a_join_group_chat_failed)) }
}
