package com.im.halochat.ui.chat.bean

/**
 * @use 引用消息bean
 */
class ReplayMsgBean(
    var replayOwner:String,
    var replayMsgId:String,
    var replayName:String,
    var replayContent:Any?,
    var replayType:Int
) {
}
