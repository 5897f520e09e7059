/*
 * Renders one contact row in a box scope by giving ContractItemView the member, its index and the
 * last index of contract.users, so five users give 4.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.message.bean.ContractUserBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

@Composable
fun BoxScope.ContractSwipeMenuContent(member: SearchUserInfoBean,index:Int, contract: ContractUserBean){
    ContractItemView(member,index,contract.users.size-1)
}
