/*
 * Carries the result lists of a combined search, one list per category.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.ui.compose.bean.GroupInfoBean

/**
 * Every list defaults to empty. The last six (message through file) are nullable, so callers must
 * still handle null for them. Each list has a count with the same name in CompexTotalBean.
 */
class CompexReusltBean(
    val user_in_contact: List<SearchUserInfoBean> = ArrayList(),
    val user_not_in_contact: List<SearchUserInfoBean> = ArrayList(),
    val history: List<SearchHistoryBean> = ArrayList(),
    val group_in_contact: List<GroupInfoBean> = ArrayList(),
    val group_not_in_contact: List<GroupInfoBean> = ArrayList(),
    val message: List<SearchMessageInfo>? = ArrayList(),
    val user_and_group_in_global: List<SearchUserGroupInfo>? = ArrayList(),
    val transfer: List<SearchUserGroupInfo>? = ArrayList(),
    val link: List<MessageItemBean>? = ArrayList(),
    val picture_and_video: List<MessageItemBean>? = ArrayList(),
    val file: List<MessageItemBean>? = ArrayList()
)
