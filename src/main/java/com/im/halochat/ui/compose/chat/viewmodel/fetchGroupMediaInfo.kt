/*
 * Fetches the group's media info from the server and copies its member list into the view model's
 * state. The response body is parsed as CommonResult<GroupMediaInfoBean>. Only an inner code of 1
 * with data counts as success. Any other result clears membersMediaList and groupMediaInfoBean on
 * the main thread. If res.code isn't 0, state is left unchanged.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.GroupMediaInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GroupChatViewModel.fetchGroupMediaInfo(gid:String){
    val manager = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
    val res = manager.haloGet("/api/v1/group/media/info", mapOf("gid" to gid))
    if (res.code==0){
        val value: CommonResult<GroupMediaInfoBean>? = try {
            val type = GroupMediaInfoResultType().type
            // A parse failure is logged and handled like a failed result.
            JSONUtil.toBean(res.data, type!!)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val info = value?.data
        if (value!=null && value.code==1 && info!=null){
            if (info.user_ids.isNotEmpty()){
                // During an active call with a known member list, that list is used instead of the
                // server's user_ids. Otherwise each id is mapped through getImMemberId. distinct
                // removes duplicates in both cases.
                val sortList = if (CallManager.getInstance().callData!=null && CallManager.getInstance().allMembersUserId.isNotEmpty()){
                    CallManager.getInstance().allMembersUserId.distinct()
                }else{
                    info.user_ids.map {
                        val imId = CallManager.getInstance().getImMemberId(it)
                        imId
                    }.distinct()
                }

                withContext(Dispatchers.Main) {
                    // Only refresh when the set of members actually changed
                    val isSame =
                        sortList.size == membersMediaList.size && membersMediaList.sorted() == sortList.sorted()
                    if (isSame.not()) {
                        membersMediaList.clear()
                        membersMediaList.addAll(sortList)
                        groupMediaInfoBean = info
                    }
                }
            }else{
                withContext(Dispatchers.Main) {
                    membersMediaList.clear()
                    groupMediaInfoBean = null
                }
            }

        }else{
            withContext(Dispatchers.Main) {
                membersMediaList.clear()
                groupMediaInfoBean = null
            }
        }
    }

}
