/*
 * Click handler for a contact row: it ignores its string argument and passes the row's user_id and
 * the group's char to onclick.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

internal class ContractListItemClick(
    private val onclick: (String, String) -> Unit,
    private val member: SearchGlobalUserInfoBean,
    private val contract: ContractGlobalUserBean
) : (String) -> Unit {

    override fun invoke(it: String) {
        onclick(
            member.user_id,
            contract.char
        )
    }
}
