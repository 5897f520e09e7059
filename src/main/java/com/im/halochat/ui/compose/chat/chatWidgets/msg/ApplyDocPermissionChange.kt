/*
 * Sends a new document permission for a user or group target, then sets the shown permission and
 * toasts the outcome. Callers pass a requestId and share latestPermissionRequestId, and only the
 * call whose id still matches may write displayTargetPermission or toast, so a slower, older
 * request cannot overwrite a newer choice.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.runtime.MutableState
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal suspend fun applyDocPermissionChange(
    isGroup: Boolean,
    targetId: String,
    newPermission: String,
    docId: String,
    docUrl: String,
    chatId: String,
    requestId: Int,
    oldPermission: String,
    latestPermissionRequestId: MutableState<Int>,
    displayTargetPermission: MutableState<String>
) {
    val targetType = if (isGroup) "group" else "user"
    val result = LinkPreviewParser.updateDocPermission(
        targetType,
        targetId,
        newPermission,
        docId
    )
    val refreshedPreviewData = when (result.status) {
        DocPermissionUpdateStatus.SUCCESS -> {
            // On success the preview for docUrl is fetched again, so the shown value can come from
            // refreshed data.
            LinkPreviewParser.getLinkPreviewAsync(
                docUrl,
                true,
                chatId
            )
        }

        DocPermissionUpdateStatus.FORBIDDEN -> {
            // Only the latest request reverts to oldPermission; for example, request 3 failing
            // while request 4 is pending changes nothing.
            if (requestId == latestPermissionRequestId.value) {
                displayTargetPermission.value = oldPermission
                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(
                        R.string.a_doc_permission_update_no_manage_permission
                    )
                )
            }
            return
        }

        DocPermissionUpdateStatus.FAILED -> {
            if (requestId == latestPermissionRequestId.value) {
                displayTargetPermission.value = oldPermission
                ToastUtil.show(
                    LanguageUtils.getUiStringCommon(
                        R.string.a_doc_permission_update_failed
                    )
                )
            }
            return
        }
    }

    // A newer permission request has superseded this one
    if (requestId != latestPermissionRequestId.value) return
    displayTargetPermission.value =
        refreshedPreviewData?.target_permission ?: newPermission
    ToastUtil.show(
        LanguageUtils.getUiStringCommon(
            R.string.a_doc_permission_update_success
        )
    )
}
