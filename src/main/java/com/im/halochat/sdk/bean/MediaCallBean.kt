/*
 * Holds the details of a voice or video call and passes them between Android components as a
 * Parcelable. writeToParcel writes the fields in declaration order, and the private Parcel
 * constructor reads them back in that same order, so the two must always change together. Booleans
 * travel as the ints 1 or 0, and the nullable isAutoAccept carries an extra presence flag ahead of
 * its value.
 */
package com.im.halochat.sdk.bean

import android.os.Parcel
import android.os.Parcelable

data class MediaCallBean(
    var chat_id: String? = "",//当前事件所关联的会话Id，群聊：群的Id，使用""填入,单聊对方用户的Uid
    var room_id: String? = "",//音视频房间号，由调用notifyMediaEvent接口的用户生成，由SDK传递给对端。
    var media_type: Int = 0,//对于被呼叫方为对端音视频类型，对于呼叫者则为当前音视频类型 1表示音频1v1，2表示视频1v1，3表示音频mcu，4表示视频mcu
    var isSender: Boolean = false,// 是否为呼叫方
    var isGroupCall: Boolean = false,//是否群音视频
    var target_id: String? = "",// 呼叫目标，单聊
    var target_ids: String? = "",//呼叫目标，群聊
    var media_target_id: String? = "",//音视频用户列表，如果是群聊这里为空，通过chat_id拉取群成员列表，然后在进行通知，
    var name: String? = "",// 音视频会话主题名称，
    var avatar: String? = "",//调用notifyMediaEvent接口设置的发端用户默认头像
    var isAutoAccept: Boolean? = false//本次媒体会话是否是自动接受远端视频呼叫
) : Parcelable {
    /**
     * Each read must match writeToParcel exactly, because one field out of place shifts every
     * later value.
     */
    private constructor(parcel: Parcel) : this(
//        通过序列化方法进行参数值读取创建
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
//        序列化方法
        parcel.writeString(chat_id)
        parcel.writeString(room_id)
        parcel.writeInt(media_type)
        parcel.writeInt(if (isSender) 1 else 0)
        parcel.writeInt(if (isGroupCall) 1 else 0)
        parcel.writeString(target_id)
        parcel.writeString(target_ids)
        parcel.writeString(media_target_id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        // isAutoAccept takes one int when null, which is 0, and two ints otherwise: false writes 1
        // then 0, and true writes 1 then 1. The constructor decodes this by reading the flag
        // first.
        if (isAutoAccept == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (isAutoAccept == true){1}else{0})
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaCallBean> {
        override fun createFromParcel(parcel: Parcel): MediaCallBean {
            return MediaCallBean(parcel)
        }

        override fun newArray(size: Int): Array<MediaCallBean?> {
            return arrayOfNulls(size)
        }
    }

}
