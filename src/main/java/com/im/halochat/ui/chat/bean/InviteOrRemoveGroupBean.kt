/*
 * Carries a group, its members and the invite and remove totals; every property has a default, so
 * it can be built without arguments.
 */
package com.im.halochat.ui.chat.bean

import java.util.ArrayList

data class InviteOrRemoveGroupBean(
    var group_id: String = "",
    var member: MutableList<Member> = ArrayList(),
    var user_id: String = "",
    var user_name: String = "",
    val invite_total_count: Int = 0,
    val remove_total_count: Int = 0

)
