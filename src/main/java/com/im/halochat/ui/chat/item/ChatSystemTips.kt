/*
 * Turns a group or system event message into a one-line tip in the chat list, inside a multi-type
 * RecyclerView adapter. onCreate inflates the tip layout into an ItemTipsVH. onBind parses the
 * item's JSON content with parseResponseBean and picks the tip text by payloadType. Most types
 * fill a string resource with user or group names, then color the text. If parsing or formatting
 * throws, binding stops and the view is left as it was.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatAddFriendTipsLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.bean.DisBandGroupBean
import com.im.halochat.ui.chat.bean.InviteOrRemoveGroupBean
import com.im.halochat.ui.chat.bean.QuitMemberBean
import com.im.halochat.ui.chat.bean.UpdateGroupBean
import com.im.halochat.ui.mine.bean.PushDateBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools

/**
 * 聊天系统提示
 */
class ChatSystemTips : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatSystemTips.ItemTipsVH> {
    override fun onBind(
        holder: ItemTipsVH,
        position: Int,
        item: ChatItemBean?
    ) {
        // A null item binds nothing.
        item?.let {
            try {
                // The content is first parsed as an invite/remove payload for every type; only the
                // 204 and 210 branches use this result, and the other branches parse again into
                // their own bean type.
                val fromFriendBean = parseResponseBean<InviteOrRemoveGroupBean>(item.content)
                Log.e("chatSystemTips","ChatSystemTips---->>>"+item.payloadType+"------>>"+fromFriendBean)
                // Payload types not listed here leave the text view untouched.
                when(item.payloadType){
                    //离开群聊
                    200->{
                        // Type 200 needs no payload, so a fixed string is shown.
                        holder.tipsBinding.tvContent.text =Constance.context.getString(R.string.left_group)
                        holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                    }

                    //创建群聊
                    201->{
                        // The creator name shown is the locally stored user_name, not a value from
                        // the message; the elvis turns a null result into an empty name.
                        val userName = LocalDataHelper.getInstance(Constance.context).getString("user_name","")?: ""
                        val formatString = String.format(Constance.context.getString(R.string.group_create_tips),userName)
                        // The names in the list are handed to getTipsListTextViewSpan together
                        // with the text and the halo_c5 color.
                        holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,mutableListOf(userName),R.color.halo_c5)
                        holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                    }

                    //群名修改
                    202->{
                        val fromFriendBean = parseResponseBean<UpdateGroupBean>(item.content)
                        fromFriendBean?.let { bean ->
                            //群名修改提示
                            val formatString = String.format(Constance.context.getString(R.string.group_change_tips),bean.user_name,bean.old_group_name,bean.group_name)
                            holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,mutableListOf(bean.user_name),R.color.halo_c5)
                            holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                        }
                    }


                    //解散群聊
                    203->{
                        val fromFriendBean = parseResponseBean<DisBandGroupBean>(item.content)
                        fromFriendBean?.let { bean ->
                            //解散群聊提示
                            val formatString = String.format(Constance.context.getString(R.string.group_disband_tips),bean.user_name)
                            holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,mutableListOf(bean.user_name),R.color.halo_c5)
                            holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                        }
                    }


                    //群聊邀请
                    204->{
                        fromFriendBean?.let { bean ->
                            var memberContent = ""
                            try {
                                Log.e("createGroup--","createGroup--"+bean.member)
                                // Each member name is followed by a comma, so members "A" and "B"
                                // give "A,B,".
                                bean.member?.forEach {
                                    memberContent+=it.user_name+","
                                }
                                // Dropping the last character removes the trailing comma, giving
                                // "A,B". With a null or empty member list the string is empty and
                                // substring(0, -1) throws. That is caught just below, so this tip
                                // is not set.
                                val substring = memberContent.substring(0, memberContent.length-1)
                                val formatString = String.format(Constance.context.getString(R.string.group_invite_tips),bean.user_name,substring)
                                holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,
                                    mutableListOf(bean.user_name,substring), R.color.halo_c5)
                                holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    //群聊移除
                    205->{
                        // Unlike 204, this branch has no inner try, so an empty member list here
                        // ends the whole bind through the outer catch.
                        val fromFriendBean = parseResponseBean<InviteOrRemoveGroupBean>(item.content)
                        fromFriendBean?.let { bean ->
                            var memberContent = ""
                            bean.member?.forEach {
                                memberContent+=it.user_name+","
                            }
                            //群成员移除
                            val substring = memberContent.substring(0, memberContent.length-1)
                            // The stored userId is compared with the payload's user_id to tell
                            // whether the current user did the removal.
                            val userId = LocalDataHelper.getInstance(Constance.context).getString("userId","")
                            val formatString = if(userId == bean.user_id){
                                // When the current user removed the members, only the member list
                                // is formatted in and highlighted.
                                Tools.getTipsListTextViewSpan(String
                                    .format(
                                        Constance.context.getString(R.string.you_remove_member), substring),
                                    mutableListOf(substring),
                                    R.color.halo_c5
                                )
                            }else{
                                // Otherwise the actor's name and the member list both go into the
                                // format and are highlighted.
                                Tools.getTipsListTextViewSpan(String.format(Constance.context.getString(R.string.group_remove_tips),bean.user_name,substring),
                                    mutableListOf(bean.user_name,substring), R.color.halo_c5)
                            }
                            holder.tipsBinding.tvContent.text = formatString
                            holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                        }
                    }

                    //退出群聊
                    206->{
                        val fromFriendBean = parseResponseBean<QuitMemberBean>(item.content)
                        fromFriendBean?.let { bean ->
                            //退出群聊
                            val formatString = String.format(Constance.context.getString(R.string.left_group_member),bean.user_name)
                            holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,mutableListOf(bean.user_name),R.color.halo_c5)
                            holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                        }
                    }

                    //添加群好友
                    210->{
                        // Type 210 reuses the invite/remove bean parsed above, showing only the
                        // actor's user_name.
                        fromFriendBean?.let { bean ->
                            //添加群成员提示
                            val formatString = String.format(Constance.context.getString(R.string.join_to_group),bean.user_name)
                            holder.tipsBinding.tvContent.text = Tools.getTipsListTextViewSpan(formatString,mutableListOf(bean.user_name),R.color.halo_c5)
                            holder.tipsBinding.tvContent.setTextColor(Constance.context.getColor(R.color.halo_t2))
                        }
                    }

                    //推送
                    402->{
                        // A push payload that parses to a non-null bean clears the tip text; its
                        // fields are not read.
                        val fromListBean = parseResponseBean<PushDateBean>(item.content)
                        fromListBean?.let { bean ->
                            holder.tipsBinding.tvContent.text = ""
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception ends binding quietly. The holder keeps whatever text and color it
                // showed before.
                return
            }
        }
    }

    /**
     * 解析消息内容，失败时返回 null
     */
    private inline fun <reified T> parseResponseBean(content: String?): T? {
        // The reified T lets the anonymous TypeToken capture the full generic type for Gson. Gson
        // returns null for null content. Malformed JSON throws, which is logged here and turned
        // into null, so callers only need a null check.
        return try {
            GsonBuilder().create().fromJson<T>(content, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
    }

    /**
     * The layout is inflated with attachToRoot false because the RecyclerView attaches item views
     * itself.
     */
    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ItemTipsVH {
        val inflate =
            ItemChatAddFriendTipsLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemTipsVH(inflate)
    }

    /**
     * The holder keeps the binding so onBind can reach tvContent directly.
     */
    class ItemTipsVH(val tipsBinding: ItemChatAddFriendTipsLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)
}
