/*
 * Extracts a group id from system messages. analysisSystemMessage picks a bean class by
 * payloadType, parses the JSON payload with Gson through parseResponseBean, and reads the id field
 * from the parsed bean. A parse failure is logged and becomes null, so a bad payload gives the
 * same result as an unlisted type. getMemberList takes an activity, a group id, a removal flag and
 * a callback that receives a member list.
 */
package com.im.halochat.ui.calls

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageInfo
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.ui.chat.bean.DisBandGroupBean
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean
import com.im.halochat.ui.chat.bean.JoinGroupQrCode
import com.im.halochat.ui.chat.bean.MlsCommit
import com.im.halochat.ui.chat.bean.MlsWelcome
import com.im.halochat.ui.chat.bean.QuitMemberBean
import com.im.halochat.ui.chat.bean.UpdateGroupBean

object MemberDbOperation {

    // Parses the JSON payload, logging and returning null when it cannot be read
    private inline fun <reified T> parseResponseBean(json: String?): T? {
        return try {
            // The reified T lets the anonymous TypeToken capture the full generic type at each
            // call site; Gson returns null for a null payload.
            GsonBuilder().create().fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

     /**
      * Returns the group id for payload types 202 to 208 and 210, and an empty string when the
      * type is not listed, the payload fails to parse or the id field is null; for example, a 209
      * message returns an empty string without parsing anything.
      */
     fun analysisSystemMessage(messageInfo: MessageInfo):String{
        var gid = ""
        when(messageInfo.payloadType){
            202 -> {
                val data = parseResponseBean<UpdateGroupBean>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
            203 -> {
                val data = parseResponseBean<DisBandGroupBean>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
            204 -> {
                val data = parseResponseBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
            // Types 204 and 205 both parse into InviteOrRemoveGroupBean and read the id the same
            // way.
            205 -> {
                val data = parseResponseBean<InviteOrRemoveGroupBean>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
            206 -> {
                val data = parseResponseBean<QuitMemberBean>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
            // The MLS beans (207, 208) carry the id in gid rather than group_id.
            207 -> {
                val data = parseResponseBean<MlsWelcome>(messageInfo.payload)
                if(data != null && data.gid != null){
                    gid = data.gid!!
                }
            }
            208 -> {
                val data = parseResponseBean<MlsCommit>(messageInfo.payload)
                if(data != null && data.gid != null){
                    gid = data.gid!!
                }
            }

            210 -> {
                val data = parseResponseBean<JoinGroupQrCode>(messageInfo.payload)
                if(data != null && data.group_id != null){
                    gid = data.group_id!!
                }
            }
        }
        return gid
    }
    fun getMemberList(context: FragmentActivity, gid:String, isRemove:Boolean, callback: (listMember:List<MemberListBean>)->Unit){

    }

}
