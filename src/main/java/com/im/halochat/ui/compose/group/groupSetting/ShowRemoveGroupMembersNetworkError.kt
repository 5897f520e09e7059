package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

/** Shows the common network error toast. */
fun showRemoveGroupMembersNetworkError() {
    // This only shows a message. No state is changed or retried here.
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
}
