/*
 * Wraps a click callback so that, whatever string it is invoked with, it reports the bound
 * member's user_id.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal class SearchResultItemClick(
    private val onclick: (userId: String) -> Unit,
    private val member: SearchGlobalUserInfoBean
): Function1<String, Unit> {
    override operator fun invoke(it: String) {
        onclick(member.user_id)
    }

}
