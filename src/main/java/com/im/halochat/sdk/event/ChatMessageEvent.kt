/*
 * Message and session listener whose methods all have empty default bodies, so an implementer
 * overrides only the notifications it consumes. It covers message delivery and status (receiving,
 * sending, receipts, reactions, edits and deletes), local actions on a MessageItemBean,
 * session-list and per-session updates keyed by chat_id or a Session, and file and media transfer
 * progress. The notifier chooses which method to call. The parameter type alone does not always
 * identify the event, since several methods share one bean type.
 */
package com.im.halochat.sdk.event

import com.im.halochat.sdk.bean.DeleteMessagesBean
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.sdk.bean.MessageMediaStatusChangedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadedBean
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadingError
import com.im.halochat.sdk.bean.MessagePayloadChanged
import com.im.halochat.sdk.bean.MessageReaction
import com.im.halochat.sdk.bean.MessageStatusChangedBean
import com.im.halochat.sdk.bean.MessagesBean
import com.im.halochat.sdk.bean.MsgAtReadAtChanged
import com.im.halochat.sdk.bean.MsgEditStateChanged
import com.im.halochat.sdk.bean.MsgReadAtChanged
import com.im.halochat.sdk.bean.MsgReplyListChanged
import com.im.halochat.sdk.bean.MsgReplyListDeleteChanged
import com.im.halochat.sdk.bean.MsgThumbnailLoaded
import com.im.halochat.sdk.bean.ReadCountChanged
import com.im.halochat.sdk.bean.ReceiptStatusBean
import com.im.halochat.sdk.bean.RetryDecryptResult
import com.im.halochat.sdk.bean.SendIngMessageBean
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.bean.SessionAtListUpdated
import com.im.halochat.sdk.bean.SessionOperateChangedBean
import com.im.halochat.sdk.bean.SessionPreviewStatus
import com.im.halochat.sdk.bean.SessionReceiptStatus
import com.im.halochat.sdk.bean.StickerDownloadCompleteBean

interface ChatMessageEvent {

    /**
     * 通知接收信息
     */
    fun receiveMessage(messages: MessagesBean) {}

    /**
     * 消息发送中通知
     */
    fun messageSendIng(message: SendIngMessageBean) {}

    /**
     * 通知消息回执
     */
    fun receiptStatusChange(receiptStatusBean: ReceiptStatusBean) {}

    /**
     * 通知消息发送状态
     */
    fun messageStatusChange(messageStatusChangedBean: MessageStatusChangedBean) {}

    /**
     * @ 成员通知
     */
    fun atMemberReadMessage(bean: MsgAtReadAtChanged) {}

    /**
     *  消息表情回调
     */
    fun messageReactionUpdate(messageReaction: MessageReaction) {}

    /**
     *  删除消息
     */
    fun deleteMessages(msgs: DeleteMessagesBean) {}

    /**
     * 本地执行删除消息
     */
    fun deleteMsgLocalEvent(isDeleteAll: Boolean, bean: MessageItemBean) {}

    /**
     * Like deleteMsgLocalEvent, the forward, skip and replay local events take a MessageItemBean,
     * but they carry no flag like isDeleteAll.
     */
    fun forwardMsgLocalEvent(bean: MessageItemBean) {}

    /**
     * Shares its MessageItemBean-only signature with forwardMsgLocalEvent and replayMsgLocalEvent,
     * so only the method called tells these actions apart.
     */
    fun skipMsgLocalEvent(bean: MessageItemBean) {}

    fun replayMsgLocalEvent(bean: MessageItemBean) {}

    /**
     * 回复列表变换
     */
    fun msgReplyListChanged(bean: MsgReplyListChanged) {}

    /**
     * 回复列表删除变化
     */
    fun msgReplyListDeleteChanged(bean: MsgReplyListDeleteChanged) {}

    /**
     * 修改消息文本状态
     */
    fun messageEditStateChanged(bean: MsgEditStateChanged) {}

    /**
     * @ 已读去除
     */
    fun msgReadAtChanged(bean: MsgReadAtChanged) {}

    /**
     * 消息多选回调
     */
    fun notifyMessageMultiSelectedLoaded(bean: MessageMultiSelectedLoadedBean) {}

    /**
     * Error counterpart of notifyMessageMultiSelectedLoaded, with its own bean type. An
     * implementer that handles the loaded case sees no failures unless it also overrides this
     * method.
     */
    fun notifyMessageMultiSelectedLoadingError(bean: MessageMultiSelectedLoadingError) {}

    /**
     * 会话列表
     */
    fun updateSession(session: List<Session>) {}

    /**
     * 对方正在输入状态
     */
    fun updateSessionPreviewStatus(previewStatus: SessionPreviewStatus) {}

    /**
     * 对方消息 已送达 状态
     */
    fun updateSessionReceiptPreview(receiptStatus: SessionReceiptStatus) {}

    /**
     * 添加 @ 会话标识
     */
    fun updateSessionSessionAtList(atlist: SessionAtListUpdated) {}

    /**
     * 本地更新最后一条消息
     */
    fun updateSessionLastMessage(chat_id: String, last_message: MessageItemBean?) {}

    /**
     * 会话设置更新
     */
    fun updateSessionInfo(session: Session) {}

    /**
     * 未读消息数更新
     */
    fun updateSessionUnreadCount(chat_id: String, unread_count: Int) {}

    /**
     * 更新过期时间
     */
    fun updateSessionExpiredTime(session: Session) {}

    /**
     * 会话操作状态同步
     */
    fun sessionOperateChanged(bean: SessionOperateChangedBean) {}

    /**
     * 会话最后已读序号更新
     */
    fun sessionLastReadSequenceUpdated(session: Session) {}

    /**
     * 文件传输进度
     */
    fun fileTransferProgress(bean: FileTransferProgress) {}
    /**
     * Completion uses the same FileTransferProgress bean as fileTransferProgress, so the method
     * called, not the bean type, marks the transfer as finished.
     */
    fun fileTransferComplete(bean: FileTransferProgress) {}
    /**
     * Failure path for a transfer, again carrying FileTransferProgress. All three transfer methods
     * default to no-ops, so an implementer must override each one it needs to observe.
     */
    fun fileTransferError(bean: FileTransferProgress) {}

    /**
     * 消息媒体内容就绪状态变更
     */
    fun messageMediaStatusChanged(bean: MessageMediaStatusChangedBean) {}
    /**
     * Sticker downloads report completion here with StickerDownloadCompleteBean, separately from
     * messageMediaStatusChanged above.
     */
    fun stickerDownloadComplete(bean: StickerDownloadCompleteBean) {}

    /**
     * 消息缩略图加载就绪状态变更
     */
    fun messageThumbnailLoaded(msg: MsgThumbnailLoaded) {}

    /**
     * 消息内容变更通知
     */
    fun messagePayloadChanged(bean: MessagePayloadChanged) {}

    /**
     * 重试解密结果通知
     */
    fun notifyRetryDecryptResult(bean: RetryDecryptResult) {}

    /**
     * 已读数变更
     */
    fun readCountChanged(bean: ReadCountChanged) {}
}
