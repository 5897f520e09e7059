/*
 * Holds one chat message record, carries it between Android components through a Parcel, and
 * parses its JSON payload into typed content on demand. createFromParcel reads fields in exactly
 * the order writeToParcel writes them. The optional read_state is preceded by a 0/1 marker, and
 * the emoji reactions are preceded by their count. The content properties in the class body cache
 * their first successful parse in their backing fields, and fileId is derived from two of them.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.chat.bean.PayLoadBean
import com.im.halochat.utils.JSONUtil

/**
 * Data class equals, hashCode, copy and component functions use only these constructor properties.
 * The parsed-content caches declared in the body are excluded, so a copy starts with them null and
 * parses again on first access.
 */
data class MessageItemBean(
    var at_flag : Int = 0, // 是否标记了@我
    var at_read_list: List<String> = ArrayList(), // @我的成员
    var attach : Int = 0, // 扩展字段类型
    var cli_msg_id: String? = "", // 消息Id
    var created_at: Long = 0, // 创建时间
    var deleted: Int = 0, // 是否删除
    var edit: Int = 0, // 消息是否编辑
    var edit_completed_at: Long = 0, // 消息编辑完成时间
    var send_completed_at:Long = 0, //发送完成时间
    var edit_pending_payload : String? = "", // 编辑消息的payload
    var expire_duration: Long = 0, // 过期时间间隔
    var id: Long = 0, // id
    var link_msg_id: String? = "", // 链路id
    var local_sequence: Long = 0, // 本地消息标识id
    var message_id: String? = "", // 服务器id
    var msg_action : Int = 0, // 业务动作
    var owner_id: String? = "", // 群id/单聊的uid
    var msg_ext: String? = "", // 消息扩展字段
    var payload: String? = "", // 消息片
    var payload_type: Int = 0, // 消息内容类型
    var pin: Int = 0, // 是否置顶
    var pulled: Int = 0, // 是否拉取扩展信息
    var read_at: Long = 0, // 已读时间
    var receipt_status: Int = 0, // 回执状态
    val read_state: ReadState? = null, //是否已读状态
    var reply_list: List<String> = ArrayList(), // 回复列表
    var sequence: Long = 0, // 服务器的消息标识id
    var status: Int = 0, // 发送的状态
    var sticky: Int = 0, // 是否是引用消息
    var update_at: Long = 0, // 更新时间戳
    var media_status: Int = 0, // 文件下载状态
    val emoji_reaction: List<MessageEmojiReaction> = emptyList(), // 表情反应
    var isNewMsg: Boolean = false,
    var isCreator: Boolean = false,
    var chat_id: String = "",    //uId&owner_id
    var refreshKey:Int = 0,
    var reply_status: Int = 0, // -1: the message it replies to was deleted
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageItemBean> = object : Parcelable.Creator<MessageItemBean> {
            // Reads every field with the same type and in the same order as writeToParcel. Adding,
            // removing or reordering a field on only one side shifts every later read and yields
            // wrong values rather than an error.
            override fun createFromParcel(source: Parcel): MessageItemBean {
                val at_flag = source.readInt()
                val at_read_list = source.createStringArrayList()

                val attach = source.readInt()
                val cli_msg_id = source.readString()
                val created_at = source.readLong()
                val deleted = source.readInt()

                val edit = source.readInt()
                val edit_completed_at = source.readLong()

                val send_completed_at = source.readLong()

                val edit_pending_payload = source.readString()
                val expire_duration = source.readLong()

                val id = source.readLong()
                val link_msg_id = source.readString()
                val local_sequence = source.readLong()

                val message_id = source.readString()

                val msg_action = source.readInt()

                val owner_id = source.readString()
                val msg_ext = source.readString()

                val payload = source.readString()
                val payload_type = source.readInt()

                val pin = source.readInt()
                val pulled = source.readInt()

                val read_at = source.readLong()
                val receipt_status = source.readInt()

                // This is the marker writeToParcel puts before read_state: 0 means null, and no
                // ReadState bytes follow it.
                val isReadStatus = source.readInt()
                val read_state = if (isReadStatus == 0) null else ReadState.CREATOR.createFromParcel(source)

                val reply_list = source.createStringArrayList()
                val sequence = source.readLong()
                val status = source.readInt()

                val sticky = source.readInt()
                val update_at = source.readLong()

                val media_status = source.readInt()

                // The count comes first, then exactly that many reactions follow back to back. For
                // example, a count of 2 makes MutableList call createFromParcel twice, and each
                // call consumes one reaction's fields.
                val emoji_reaction_size = source.readInt()
                val emoji_reaction = MutableList(emoji_reaction_size) {
                    MessageEmojiReaction.CREATOR.createFromParcel(source)
                }

                // Booleans travel as ints. Any nonzero value reads as true, matching the 1 or 0
                // written by writeToParcel.
                val isNewMsg = source.readInt() != 0
                val isCreator = source.readInt() != 0
                // chat_id is non-null, so a null string read back becomes an empty string.
                val chat_id = source.readString() ?: ""
                val refreshKey = source.readInt()
                val reply_status = source.readInt()
                // Arguments are positional and must follow the constructor's declaration order.
                // Swapping two neighbours of the same type, such as two Longs, would still compile
                // but would put the values in the wrong fields.
                return MessageItemBean(
                    at_flag, at_read_list, attach,cli_msg_id, created_at,
                    deleted, edit,edit_completed_at, send_completed_at,edit_pending_payload, expire_duration, id,
                    link_msg_id, local_sequence,message_id, msg_action,owner_id, msg_ext, payload,payload_type,
                    pin, pulled,read_at, receipt_status,read_state, reply_list, sequence, status, sticky,
                    update_at, media_status,emoji_reaction,isNewMsg,isCreator,chat_id,refreshKey,reply_status
                )
            }

            // Parcel uses this for arrays of this type; every slot starts null.
            override fun newArray(size: Int): Array<MessageItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }
    
    override fun describeContents(): Int {
        return 0 // 通常返回 0
    }
    
    /**
     * 将对象写入 Parcel
     * @param dest 要写入的 Parcel 对象
     * @param flags 写入标志，通常为 0 或 Parcelable.PARCELABLE_WRITE_RETURN_VALUE
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // From here to the end, the order and types of writes are the contract that
        // createFromParcel reads back.
        dest.writeInt(at_flag)
        dest.writeStringList(at_read_list)
        dest.writeInt(attach)
        dest.writeString(cli_msg_id)
        dest.writeLong(created_at)
        dest.writeInt(deleted)
        dest.writeInt(edit)
        dest.writeLong(edit_completed_at)
        dest.writeLong(send_completed_at)
        dest.writeString(edit_pending_payload)
        dest.writeLong(expire_duration)
        dest.writeLong(id)
        dest.writeString(link_msg_id)
        dest.writeLong(local_sequence)
        // 写入成员
        dest.writeString(message_id)
        dest.writeInt(msg_action)
        dest.writeString(owner_id)
        dest.writeString(msg_ext)
        dest.writeString(payload)
        dest.writeInt(payload_type)
        dest.writeInt(pin)
        dest.writeInt(pulled)
        dest.writeLong(read_at)
        dest.writeInt(receipt_status)

        // 写入可空的 read_state（需要考虑是否为空）
        if (read_state == null) {
            dest.writeInt(0) // 表示 null
        } else {
            dest.writeInt(1) // 表示非 null
            // ReadState writes its own fields inline after the marker, and ReadState.CREATOR reads
            // them back at the matching point.
            read_state.writeToParcel(dest, flags)
        }
        // 写入其他成员
        dest.writeStringList(reply_list)
        dest.writeLong(sequence)
        dest.writeInt(status)
        dest.writeInt(sticky)
        dest.writeLong(update_at)
        dest.writeInt(media_status)
        // 写入 List 的 size
        dest.writeInt(emoji_reaction.size)

        // 依次写入 List 中的每个元素
        for (reaction in emoji_reaction) {
            // Each reaction writes its fields inline with the same flags. The size written just
            // before this loop tells the reader how many to expect.
            reaction.writeToParcel(dest, flags)
        }
        dest.writeInt(if (isNewMsg) 1 else 0)
        dest.writeInt(if (isCreator) 1 else 0)
        dest.writeString(chat_id)
        dest.writeInt(refreshKey)
        // reply_status is the last value written and the last value read.
        dest.writeInt(reply_status)
    }

    // 文件上传中
    val isSendingFile: Boolean
    get() = arrayOf(102, 101).contains(status)



    // 发送失败
    val isSendFail: Boolean
    get() = arrayOf(901, 902, 903, 904).contains(status)



    // 发送中或发送失败
    val isSendFile: Boolean
    get() = arrayOf(103,102, 101,901,902,903,904).contains(status)

    // Returns a new instance that takes these eight fields from the decrypted message and keeps
    // every other field. The receiver is left unchanged. Because body properties are not copied,
    // the new instance parses its payload fresh when a content property is first read.
    fun copyFromDecryptSuccessMsg(msg: DecryptSuccessMsg): MessageItemBean {
        return copy(
            cli_msg_id = msg.cli_msg_id,
            created_at = msg.created_at,
            message_id = msg.message_id,
            owner_id = msg.owner_id,
            payload = msg.payload,
            payload_type = msg.payload_type,
            sequence = msg.sequence,
            status = msg.status
        )
    }
    // Parses payload only when payload_type is 2, then keeps the result in the backing field. A
    // later change to payload on the same instance does not refresh it. If parsing throws, the
    // error is logged and the field stays null, so the next read tries again.
    var imageMsgContent: FileSendBean? = null
        get(){
            // When payload_type is not 2, this block is skipped and the final line returns
            // whatever the field already holds.
            if(payload_type == 2 && field == null){
                field = try {
                    // The anonymous TypeToken subclass records the full target type for Gson,
                    // because a plain class reference would lose generic type information.
                    val type = object : TypeToken<FileSendBean>() {}.type
                    JSONUtil.toBean<FileSendBean>(payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
            }
            return field
        }
        private set
    // This works the same way as imageMsgContent, but it is guarded by payload_type 7 and parses
    // into MixMsgContent.
    var mixMsgContent : MixMsgContent? = null
        get(){
            if(payload_type == 7 && field == null){
                field = try {
                    val type = object : TypeToken<MixMsgContent>() {}.type
                    JSONUtil.toBean<MixMsgContent>(payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
            }
            return field
        }
        private set
    // This works the same way as imageMsgContent, but it is guarded by payload_type 1 and parses
    // into PayLoadBean.
    var textMsgBean : PayLoadBean? = null
        get(){
            if(payload_type == 1 && field == null){
                field = try {
                    val type = object : TypeToken<PayLoadBean>() {}.type
                    JSONUtil.toBean<PayLoadBean>(payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
            }
            return field
        }
        private set
    // This parses into the same FileSendBean type as imageMsgContent, but under payload_type 5.
    // For a given payload_type, at most one of the two ever parses.
    var fileSendBean : FileSendBean? = null
        get(){
            if(payload_type == 5 && field == null){
                field = try {
                    val type = object : TypeToken<FileSendBean>() {}.type
                    JSONUtil.toBean<FileSendBean>(payload, type!!)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
            }
            return field
        }
        private set
    // A null result is not cached, so each read retries the lookup. Reading this can trigger
    // parsing in imageMsgContent and mixMsgContent.
    var fileId : String? = null
        get(){
            if(field == null){
                // The image file_id is taken first. When it is null, the file_id of the first
                // mixed source's image is used instead. For example, with payload_type 7,
                // imageMsgContent stays null, so only the mix path can supply a value.
                field = imageMsgContent?.file_id?:mixMsgContent?.sources?.firstOrNull()?.imageMsgContent?.file_id
            }
            return field
        }
        private set
    // 是否为解密失败的消息
    val isDecryptedFail: Boolean get() = arrayOf(903, 905).contains(status)

    // The cached parsed content is not part of this text, so logging a message never triggers
    // payload parsing.
    override  fun toString(): String {
        return "MessageItemBean(at_flag=$at_flag, at_read_list=$at_read_list, attach=$attach, cli_msg_id=$cli_msg_id, created_at=$created_at, deleted=$deleted, edit=$edit, edit_completed_at=$edit_completed_at, send_completed_at=$send_completed_at, edit_pending_payload=$edit_pending_payload, expire_duration=$expire_duration, id=$id, link_msg_id=$link_msg_id, local_sequence=$local_sequence, message_id=$message_id, msg_action=$msg_action, owner_id=$owner_id, msg_ext=$msg_ext, payload=$payload, payload_type=$payload_type, pin=$pin, pulled=$pulled, read_at=$read_at, receipt_status=$receipt_status, read_state=$read_state, reply_list=$reply_list, sequence=$sequence, status=$status, sticky=$sticky, update_at=$update_at, media_status=$media_status, emoji_reaction=$emoji_reaction, isNewMsg=$isNewMsg, isCreator=$isCreator, chat_id=$chat_id, refreshKey=$refreshKey)"
    }
}
