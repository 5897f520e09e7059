/*
 * Session holds one chat session record as returned by the server, converts itself to and from an
 * Android Parcel, and builds two kinds of search-result beans from itself. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and with the same
 * types, or every later field is read wrongly. The nullable nested objects (last_message,
 * user_info) and is_calling are each written behind an int presence marker. The mute, pin and
 * unread-mark checks all read the single operate value through OperationType.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

/**
 * @dw 服务器返回的消息数据
 */
data class Session(
    var avatar: String? = "", //头像
    var avatar_color: String? = "", //头像颜色
    var at_message_list: MutableList<String> = mutableListOf(),
    var chat_id: String? = "", //会话id
    var created_at: Long = 0, //创建时间
    var expire_duration: Long = 0, //过期时长
    var is_creator: Int = 0, //是否拥有者 0-否 1-是
    var last_message: MessageItemBean? = null, //最后一条消息
    var last_read_sequence: Long = 0, //最后一条阅读消息的序号
    var local_sequence: Long = 0, //本地消息的序号
    var name: String? = "", //名称  单聊为对方名称
    var removed: Int = 0, //是否删除  1 删除 0 未删除
    var sequence: Long = 0, //消息序号
    var unread_count: Int = 0, //未读消息数
    var update_at: Long = 0, //更新时间
    var user_info: UserInfo? = null, // 单聊使用，群聊为null
    val operate: Int = 0, //会话操作配置，按 OperationType 位组合
    val identifier_type: Int = 0,//会话类型
    var draft_time: Long = 0L,
    val is_calling: Boolean? = false // 是否正在通话
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Session> {
            override fun createFromParcel(parcel: Parcel): Session {
                // Arguments are positional and follow the write order in writeToParcel. For each
                // nullable object, a marker of 0 gives null, and any other value means the nested
                // payload follows in the parcel. at_message_list is non-nullable, so a parcel
                // produced by writeToParcel always carries a list, and the non-null assertion
                // holds for such parcels.
                return Session(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else MessageItemBean.CREATOR.createFromParcel(
                        parcel
                    ),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            // Returns an all-null array of the requested size for the Parcelable framework to
            // fill.
            override fun newArray(size: Int): Array<Session?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * @dw 转换为搜索用户信息
     */
    fun toSearchUserInfoBean(): SearchUserInfoBean {

        // Missing avatar, avatar_color, name, user_id and username become empty strings, while the
        // other fields stay nullable. When user_info is null, user_id and username come out as ""
        // and the remaining user fields come out as null.
        return SearchUserInfoBean(
            avatar = avatar ?: "",
            avatar_color = avatar_color ?: "",
            name = name ?: "",
            user_id = user_info?.user_id ?: "",
            username = user_info?.username ?: "",
            first_name = user_info?.first_name,
            last_name = user_info?.last_name,
            have_user_key = user_info?.have_user_key,
            have_group_key = user_info?.have_group_key,
            state = user_info?.state,
            identifier_type = user_info?.identifier_type
        )
    }


/**
 * @dw 转换为全局搜索用户信息
 */
    fun toSearchGlobalUserInfoBean(): SearchGlobalUserInfoBean {

        // Same mapping as toSearchUserInfoBean, plus the remark names and account_type from
        // user_info.
        return SearchGlobalUserInfoBean(
            avatar = avatar ?: "",
            avatar_color = avatar_color ?: "",
            name = name ?: "",
            user_id = user_info?.user_id ?: "",
            username = user_info?.username ?: "",
            first_name = user_info?.first_name,
            last_name = user_info?.last_name,
            remark_first_name = user_info?.remark_first_name,
            remark_last_name = user_info?.remark_last_name,
            have_user_key = user_info?.have_user_key,
            have_group_key = user_info?.have_group_key,
            state = user_info?.state,
            identifier_type = user_info?.identifier_type,

            account_type = user_info?.account_type
        )
    }

    /**
     * operate is a val, so this result and the three checks below stay fixed for the life of the
     * instance.
     */
    fun isUnreadMarked(): Boolean {
        return OperationType.UNREAD_MARK.isTrue(operate)
    }

    fun isMute(): Boolean {
        return OperationType.MUTE.isTrue(operate)
    }

    fun isMuteAtAll(): Boolean {
        return OperationType.MUTE_AT_ALL.isTrue(operate)
    }

    fun isPinnedTop(): Boolean {
        return OperationType.PINNED_TOP.isTrue(operate)
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
        dest.writeString(avatar_color)
        dest.writeStringList(at_message_list)
        dest.writeString(chat_id)
        dest.writeLong(created_at)
        dest.writeLong(expire_duration)
        dest.writeInt(is_creator)
        // The marker is written before the payload so that createFromParcel can decide whether to
        // call MessageItemBean.CREATOR at all.
        if (last_message == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            last_message?.writeToParcel(dest, flags)
        }
        dest.writeLong(last_read_sequence)
        dest.writeLong(local_sequence)
        dest.writeString(name)
        dest.writeInt(removed)
        dest.writeLong(sequence)
        dest.writeInt(unread_count)
        dest.writeLong(update_at)
        if (user_info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            user_info?.writeToParcel(dest, flags)
        }
        // These trailing fields come after user_info in both the write order and the read order.
        dest.writeInt(operate)
        dest.writeInt(identifier_type)
        dest.writeLong(draft_time)
        // is_calling is stored in three states. Null writes a single 0. True writes 1 then 1.
        // False writes 1 then 0. The reader turns these back into null, true and false.
        if (is_calling == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (is_calling!!) 1 else 0)
        }
    }

}
