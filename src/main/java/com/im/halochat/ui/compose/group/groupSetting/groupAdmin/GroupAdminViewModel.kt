/*
 * Keeps a group's member list as Compose snapshot state and sends member role changes to the
 * server. addMembers appends filtered members and removeMember drops them by user_id.
 * updateGroupMemberRole launches a request and parses the reply. Only on full success does it
 * rewrite the role of matching local members, and it reports the outcome through a callback. The
 * request uses groupBean's gid, which becomes an empty string when groupBean is null.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.AddAdminBean
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

class GroupAdminViewModel: ViewModel(){
    var groupBean: GroupInfoBean?=null
    /**
     * A snapshot-state list, so adding and removing members recomposes readers; members exposes it
     * as a read-only List.
     */
    private val _members = mutableStateListOf<GroupMember>()

    val members: List<GroupMember>
        get() = _members

    /**
     * 移除成员
     */
    fun removeMember(userId:String){
        // Removes every entry with a matching user_id; an unknown id changes nothing.
        _members.removeIf { it.user_id ==userId }
    }
    /**
     * 增加群成员
     */
    fun addMembers(list: List<GroupMember>){
        Log.d("TAG", "addMembers: ++++++++++++++++++++ "+list.size)

        // Members flagged by UserUtils.isDelete or UserUtils.showFail are skipped; there is no
        // duplicate check, so adding a member twice lists it twice.
        _members.addAll(list.filter { !UserUtils.isDelete(it)&&!UserUtils.showFail(it) })
    }
    fun updateGroupMemberRole(ids: List<String>, role: Int,callback: (Boolean) -> Unit = {}
    ) {
        try {

            viewModelScope.launch {
                Log.d("TAG", "updateGroupMemberRole: ++++++++++++++++++++++++++++ 001 "+ids+" , "+groupBean)
                val re =
                    GroupUtils.updateGroupMemberRole(groupBean?.gid?:"", GsonTools.toJson(ids), role)
                var addAdminBean: AddAdminBean? = null
                try {
                    val type = object : TypeToken<AddAdminBean>() {}.type
                    // If parsing fails, addAdminBean stays null, and the check below treats that
                    // as an empty failure list.
                    addAdminBean = JSONUtil.toBean(re.data, type) as AddAdminBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                }
                if (re.code == 0) {
                    // Success needs code 0 and no update_fail_list entries. For example, code 0
                    // with one failed id shows the toast, calls back false and changes no local
                    // roles, even for ids that succeeded.
                    if (addAdminBean?.update_fail_list.isNullOrEmpty()) {
                        // Ids that are not in the local list are ignored.
                        ids.forEach { userId ->
                            _members.find { it.user_id == userId }?.apply {
                                this.role = role
                            }
                        }
                        callback.invoke(true)

                    } else {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_add_admin_fail))
                        callback.invoke(false)
                    }
                } else {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_add_admin_fail))
                    callback.invoke(false)


                }
                Log.d("TAG", "updateGroupMemberRole: ++++++++++++++++++++++++++++ $re , $addAdminBean")
            }
        }catch (e:Exception){
            callback.invoke(false)
            e.printStackTrace()
        }

    }

}
