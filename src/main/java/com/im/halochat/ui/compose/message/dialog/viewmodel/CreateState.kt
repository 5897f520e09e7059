/*
 * Outcomes of create-related work; it does not implement IUiState, so CreateGroupState wraps it.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.message.bean.ContractUserBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

sealed class CreateState {
    data object IDLE : CreateState()
    /**
     * Loaded ContractUserBean items; CreateError carries a reason string, and CreateSuccess
     * carries a Session that may be null.
     */
    data class SUCCESS(val data: List<ContractUserBean>) : CreateState()
    /**
     * Search results stay in three separate lists of the same bean type.
     */
    data class SearchSuccess(
        val globalList: List<SearchUserInfoBean>,
        val localList: List<SearchUserInfoBean>,
        val sessionList: List<SearchUserInfoBean>
    ) : CreateState()
    data class CreateError(val reason: String) : CreateState()
    data class CreateSuccess(val session: Session?): CreateState()
}
