package com.im.halochat.sdk.bean

/**
 * ope_type defaults to 0, the pending state in the field's code list.
 */
data class MediaCallStatusChanged(
    var chat_id: String? = "",//会话 id
    var room_id: String? = "",//房间号，如果是多端登录需要多端同步房间号
    var ope_type: Int = 0,//	2:取消☑️;0:待处理状态1:拒绝☑️;3:会议或通话开始☑️;4:会议或通话结束☑️;5:进入房间☑️;6:退出房间☑️;7:变更媒体类型（从视频到语音或者相反）	-1：其他设备拒绝;1，2接口完成默认就是上报，3，4 用户根据会议媒体server修改会议状态上报
    var sender_id: String? = ""//   3，4只有会议所有者即主叫端可以上报
)
