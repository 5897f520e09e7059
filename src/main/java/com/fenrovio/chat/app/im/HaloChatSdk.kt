package com.fenrovio.chat.app.im

import org.json.JSONArray

class HaloChatSdk {
    val TAG = "HaloChatSdk"
    /**
     * Holds the native instance handle returned by initChatSdk; -1 means no instance. Every
     * wrapper checks it before calling into native code. It is set back to -1 only in release.
     */
    private var mPtr:Long = -1

    // 检测native是否初始化完成
    fun isInit():Boolean{
        // This only reflects whether a handle other than -1 is held. It says nothing about
        // connection or login state.
        return mPtr != -1L
    }

    /**
     * 初始化SDK
     * @param path 基础路径，写db、log的地址
     * @param uid 当前用户id
     * @param deviceId 当前设备id
     * @param orgId 组织id
     * @param seed 种子
     * @param baseUrl http-base接口地址
     * @param wsUrl websocket连接地址
     * @param file_base_url http-base文件上传地址
     * @param token 用户token
     * @param debug 是否调试模式
     */
    fun initSdk(
        path: String,
        uid: String,
        deviceId: String,
        orgId: String,
        seed: String,
        baseUrl: String,
        wsUrl: String,
        file_base_url: String,
        token: String,
        debug: Boolean
    ):Boolean{
        // A second call returns true and never reaches native code once a handle exists. The new
        // path, uid, token and URLs are then ignored. To switch user or endpoints, call release
        // first. A new token alone can go through nSetNetworkToken.
        if (mPtr != -1L){
            return true
        }

        // initChatSdk returns -1 on failure. In that case mPtr keeps the sentinel, all later calls
        // stay no-ops, and calling initSdk again retries.
        mPtr = initChatSdk(path,uid,deviceId,orgId,seed,baseUrl,wsUrl,file_base_url,token,debug)
        return mPtr != -1L
    }

    /**
     * 设置网络请求使用的token
     * @param token 当前用户登陆token
     * @param callBack 回调处理
     */
    fun nSetNetworkToken(token: String, callBack: OpCallBack):Boolean{
        // This is the only wrapper that reports the uninitialised case to the caller, by returning
        // false. Otherwise the native Boolean is returned unchanged.
        if (mPtr == -1L){
            return false
        }
        return nSetNetworkToken(mPtr, token,callBack)
    }

    /**
     * 获取日志数据库路径
     * @param callBack 回调处理 data 内容为路径
     */
    fun getLogDbPath(callBack: OpCallBack){
        // Before initSdk succeeds, this returns without ever invoking callBack. A caller that
        // waits for the callback would wait forever, so check isInit() first when a reply is
        // required. The Boolean from nGetLogDbPath is dropped; results arrive only through
        // callBack. Every wrapper below that has the same guard behaves the same way.
        if (mPtr == -1L){
            return
        }
        nGetLogDbPath(mPtr,callBack)
    }

    /**
     * 创建会话群组
     * @param groupName 群组名字
     * @param avatar 群头像
     * @param description 群简介
     * @param memberList 邀请群会员列表
     * @param groupIdListJson 群组id列表，JSON数组
     * @param searchStatus 开放搜索状态
     * @param expireDuration 群过期时间，0表示不过期
     * @param settingsJson 群选项 JSON
     * @param callBack 回调处理
     */
    fun createGroup(
        groupName: String,
        avatar: String,
        description: String,
        memberList: String,
        groupIdListJson: String,
        searchStatus: Int,
        expireDuration: Long = 0L,
        settingsJson: String = "{}",
        callBack: OpCallBack
    ){
        if (mPtr == -1L){
            return
        }
        // expireDuration defaults to 0, which the doc says means no expiry. settingsJson defaults
        // to an empty JSON object. Because these defaulted parameters come before callBack, a
        // caller that keeps the defaults has to pass callBack by name.
        nCreateGroup(mPtr, groupName, avatar, description, memberList, groupIdListJson, searchStatus, expireDuration, settingsJson, callBack)
    }

    /**
     * 重试发送已处于 Error 状态的单条消息或一组消息
     * @param ids 消息唯一标识列表
     * @param callBack 回调处理
     */
    fun retryErrorsByIds(ids: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // ids is forwarded as the caller's text without parsing. Retrying applies only to messages
        // already in the Error state.
        nRetryErrorsByIds(mPtr, ids, callBack)
    }

    /**
     * 创建单聊会话
     * @param uid 接收方id（user-id）
     * @param callBack 回调处理 data 内容为 会话数据
     */
    fun createSingleChat(uid: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nCreateSingleChat(mPtr, uid,callBack)
    }

    /**
     * 获取指定会话最早一条消息
     * @param chatId 会话id
     * @param callBack 回调处理 data 内容为最早消息数据
     */
    fun getFirstMessage(chatId: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetFirstMessage(mPtr, chatId,callBack)
    }

    /**
     * 获取指定会话最后一条消息
     * @param chatId 会话id
     * @param callBack 回调处理 data 内容为 最后消息数据
     */
    fun getLastMessage(chatId: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetLastMessage(mPtr, chatId,callBack)
    }

    /**
     * 根据会话id列表获取草稿
     * @param chatIdsJson 会话id列表，JSON数组
     * @param callBack 回调处理 data 内容为 会话草稿数据
     */
    fun getSessionDraft(chatIdsJson: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // chatIdsJson is a JSON array of chat ids.
        nGetSessionDraft(mPtr, chatIdsJson,callBack)
    }

    /**
     * 设置会话草稿信息
     * @param chatId 会话id
     * @param draftMessage 草稿信息
     * @param callBack 回调处理
     */
    fun setSessionDraft(chatId: String, draftMessage: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // draftMessage is stored as given.
        nSetSessionDraft(mPtr, chatId, draftMessage,callBack)
    }

    /**
     * 获取ping
     * @param callBack 回调处理
     */
    fun getPing(callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetPing(mPtr, callBack)
    }

    /**
     * 获取活跃群组列表
     * @param callBack 回调处理 data 内容为 活跃群组列表
     */
    fun getMyGroupsActive(callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetMyGroupsActive(mPtr, callBack)
    }

    /**
     * 获取所有会话草稿
     * @param callBack 回调处理 data 内容为 所有会话草稿
     */
    fun getAllSessionDrafts(callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetAllSessionDrafts(mPtr, callBack)
    }

    /**
     * 获取毫秒级当前时间
     * @param callBack 回调处理 data 内容为 毫秒级当前时间
     */
    fun getNowMillisecond(callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // The millisecond time comes from the native side through callBack, not from the JVM
        // clock.
        nNowMillisecond(mPtr, callBack)
    }


    /**
     * 根据会话ID和序号获取之前/之后的消息（方向和条数可指定）
     * @param chatId 会话id
     * @param sequence 指定消息的序号
     * @param anchorSequence 锚点消息的序号
     * @param direction 获取方向
     * @param limit 获取条数
     * @param callBack 回调处理
     */
    fun loadMessage(chatId: String, sequence: Long, anchorSequence: Long, direction: Int, limit: Long, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // sequence, anchorSequence, direction and limit are forwarded unchecked. Their ranges and
        // the meaning of direction are enforced only by native code.
        nLoadMessage(mPtr, chatId, sequence, anchorSequence, direction, limit,callBack)
    }


    /**
     * 注册通知回调
     */
    fun registerNotify(notifyCallBack: NotifyCallBack){
        if (mPtr == -1L){
            return
        }
        // This is registered against the current handle. A call made before initSdk is dropped
        // without error. After release and a new initSdk, register again, because the listener was
        // passed the old handle.
        nRegisterNotify(mPtr,notifyCallBack)
    }

    /**
     * 拉取多个用户信息，批量模式
     * @param uids 用户id列表（user-id）
     * @param skipLocal 是否跳过本地直接到server获取
     * @param callBack 回调处理
     */
    fun resolveUsersInfo(uids: String, skipLocal: Boolean, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // uids is passed through as text. skipLocal true asks native code to go to the server
        // instead of the local store.
        nResolveUsersInfo(mPtr, uids, skipLocal, callBack)
    }

    /**
     * 拉取多个用户信息，批量模式，等待结果
     * @param uids 用户id列表（user-id）
     * @param callBack 回调处理 data 内容为 用户信息
     */
    fun resolveUsersInfoAwait(uids: String, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This is the awaiting variant: it takes no skipLocal flag and delivers user info through
        // callBack.
        nResolveUsersInfoAwait(mPtr, uids, callBack)
    }

    /**
     * 发送消息
     * @param chatId 会话id
     * @param payLoad 消息内容
     * @param payLoadType 消息类型
     * @param msgAction 消息动作
     * @param linkMsgId 关联消息id
     * @param atLists @列表
     * @param msgExt 消息扩展字段
     * @param receiverDeviceIdsJson 指定接收设备id的列表，JSON数组
     * @param file_path 发送文件存储路径，仅发送文件时用到
     * @param file_password 发送文件密码，仅发送文件时用到
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun sendMessage(
        chatId: String,
        payLoad: String,
        payLoadType: Int,
        msgAction: Int,
        linkMsgId: String,
        atLists: String,
        msgExt: String,
        receiverDeviceIdsJson: String,
        file_path: String,
        file_password: String,
        callBack: OpCallBack
    ){
        if (mPtr == -1L){
            return
        }
        // All eleven values are forwarded positionally in the order of nSendMessage. file_path and
        // file_password matter only for file messages.
        nSendMessage(mPtr, chatId, payLoad, payLoadType, msgAction, linkMsgId, atLists, msgExt, receiverDeviceIdsJson, file_path, file_password,callBack)
    }

    /**
     * 重发消息
     * @param chatId 会话id
     * @param cmsgId 本地消息id
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun reSendMessage(chatId: String,cmsgId: String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nReSendMessage(mPtr, chatId,cmsgId,callBack)
    }

    /**
     * 重发编辑的消息
     * @param chatId 会话id
     * @param msgId 消息id
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun reSendEditMessage(chatId: String,msgId: String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nReSendEditMessage(mPtr, chatId, msgId, callBack)
    }

    /**
     * 发送远程编辑消息
     * @param chatId 会话id
     * @param msgId 消息id
     * @param payLoad 消息内容
     * @param atLists @列表
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun sendEditRemoteMessage(chatId:String,msgId: String,payLoad: String,atLists: String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSendEditRemoteMessage(mPtr, chatId, msgId,payLoad,atLists, callBack)
    }

    /**
     * 发送编辑本地消息
     * @param chatId 会话id
     * @param cmsgId 本地消息id
     * @param payLoad 消息内容
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun sendEditLocalMessage(chatId:String,cmsgId: String,payLoad: String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSendEditLocalMessage(mPtr, chatId, cmsgId,payLoad, callBack)
    }

    /**
     * 编辑消息表情回应
     * @param chatId 会话id
     * @param msgId 消息id
     * @param emojiId 表情id
     * @param optType 操作类型
     * @param callBack 回调处理
     */
    fun editEmojiReaction(chatId:String,msgId: String,emojiId: String,optType: Int,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // optType is an Int forwarded as given.
        nEditEmojiReaction(mPtr, chatId, msgId,emojiId,optType, callBack)
    }

    /**
     * 获取贴纸集列表
     * @param setType 贴纸集类型
     * @param callBack 回调处理 data 内容为 表情列表
     */
    fun getStickerSets(setType: Int,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // setType is an Int forwarded as given.
        nGetStickerSets(mPtr, setType, callBack)
    }

    /**
     * 根据贴纸集ID列表获取贴纸集详情
     * @param setType 贴纸集类型
     * @param setIdList 贴纸集ID列表
     * @param callBack 回调处理 data 内容为 表情列表
     */
    fun getStickerSetsDetail(setType: Int,setIdList: List<String>,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // JSONArray(Collection) wraps each id as a JSON string. For example, listOf("a", "b")
        // becomes ["a","b"] and an empty list becomes []. Every other list parameter in this class
        // arrives as prebuilt JSON text; only this one is serialised here.
        val array = JSONArray(setIdList)
        val json = array.toString()
        nGetStickerSetsDetail(mPtr, setType, json,callBack)
    }

    /**
     * 获取单个贴纸详情
     * @param setId 贴纸集ID
     * @param stickerId 贴纸ID
     * @param extra 贴纸额外信息
     * @param category 贴纸分类
     * @param callBack 回调处理 data 内容为 表情图片
     */
    fun getStickerData(setId: String,stickerId:String,extra:String,category:String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // All four strings are forwarded unchanged.
        nGetStickerData(mPtr, setId, stickerId, extra, category, callBack)
    }

    /**
     * 按关键字搜索贴纸项目
     * @param keywordsJson 关键字，JSON数组
     * @param callBack 回调处理 data 内容为 表情列表
     */
    fun searchStickerItemsByKeywords(keywordsJson: String,callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // keywordsJson is a JSON array of keywords.
        nSearchStickerItemsByKeywords(mPtr, keywordsJson, callBack)
    }

    /**
     * 删除消息
     * @param chatId 会话id
     * @param msgIds 消息唯一标识列表
     * @param deleteOther 是否同时删除对方的消息
     * @param callBack 回调处理
     */
    fun deleteMessage(
        chatId: String,
        msgIds: String,
        deleteOther: Boolean,
        callBack: OpCallBack
    ){
        if (mPtr == -1L){
            return
        }
        // deleteOther true also removes the messages on the other side, per the doc.
        nDeleteMessage(mPtr, chatId, msgIds, deleteOther,callBack)
    }

    /**
     * 根据cmsgId查询消息
     * @param chatId 会话id
     * @param cmsgId 本地消息id
     * @param callBack 回调处理 data 内容为 消息体
     */
    fun getMessageByCMsgId(
        chatId: String,
        cmsgId: String,
        callBack: OpCallBack
    ){
        if (mPtr == -1L){
            return
        }
        nGetMessageByCMsgId(mPtr, chatId, cmsgId,callBack)
    }

    /**
     * 已读消息回执
     * @param chatId 会话id
     * @param messageIds 消息唯一标识列表
     * @param callBack 回调处理
     */
    fun sendReadReceipts(
        chatId: String,
        messageIds: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // messageIds is forwarded as text.
        nSendReadReceipts(mPtr, chatId, messageIds,callBack)
    }

    /**
     * 发送媒体消息状态
     * @param chatId 会话id
     * @param messageIdsJson 消息id列表，JSON数组
     * @param callBack 回调处理
     */
    fun sendMediaStatus(
        chatId: String,
        messageIdsJson: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // messageIdsJson is a JSON array of message ids.
        nSendMediaStatus(mPtr, chatId, messageIdsJson, callBack)
    }

    /**
     * 拉取最近会话
     * @param withSnapshot 是否拉取消息快照
     * @param callBack 回调处理
     */
    fun updateSessions(
        withSnapshot: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // withSnapshot decides whether message snapshots are fetched with the sessions.
        nUpdateSessions(mPtr, withSnapshot, callBack)
    }

    /**
     * 关闭或删除会话
     * @param chatIds 会话id列表
     * @param isDelete 是否删除，关闭表示隐藏不删除
     * @param callBack 回调处理
     */
    fun hideSessions(
        chatIds: String,
        isDelete: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // isDelete false only hides the sessions. true deletes them.
        nHideSessions(mPtr, chatIds, isDelete, callBack)
    }

    /**
     * 清除会话消息
     * @param chatId 会话id
     * @param callBack 回调处理
     */
    fun clearMessages(
        chatId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nClearMessages(mPtr, chatId, callBack)
    }

    /**
     * 根据chatId获取会话信息
     * @param chatId 会话id
     * @param callBack 回调处理 data 内容为 会话信息
     */
    fun getSessionById(
        chatId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetSessionById(mPtr, chatId, callBack)
    }

    /**
     * 设置会话阅后即焚时间
     * @param chatId 会话id
     * @param expireDuration 阅后即焚时间
     * @param callBack 回调处理
     */
    fun setSessionExpireDuration(
        chatId: String,
        expireDuration: Long,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // expireDuration is forwarded as a Long with no unit conversion here.
        nSetSessionExpireDuration(mPtr, chatId, expireDuration, callBack)
    }

    /**
     * 设置会话消息免打扰，true表示免打扰，false表示正常
     * @param chatId 会话id
     * @param muted 是否免打扰
     * @param callBack 回调处理
     */
    fun setSessionMuted(
        chatId: String,
        muted: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetSessionMuted(mPtr, chatId, muted, callBack)
    }

    /**
     * 设置会话@所有人消息免打扰
     * @param chatId 群会话id
     * @param unread 是否屏蔽@所有人消息
     * @param callBack 回调处理
     */
    fun setSessionAtAllMuted(
        chatId: String,
        unread: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // The Boolean named unread is forwarded as the native at_all_muted flag. Per the doc, true
        // blocks @all messages for this group chat.
        nSetSessionAtAllMuted(mPtr, chatId, unread, callBack)
    }

    /**
     * 设置会话置顶，true表示置顶，false表示取消置顶
     * @param chatId 会话id
     * @param pinned 是否置顶
     * @param callBack 回调处理
     */
    fun setSessionPinned(
        chatId: String,
        pinned: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetSessionPinned(mPtr, chatId, pinned, callBack)
    }

    /**
     * 设置会话未读标记，true表示标记为未读，false表示取消标记为未读
     * @param chatId 会话id
     * @param unread 是否标记为未读
     * @param callBack 回调处理
     */
    fun setSessionUnread(
        chatId: String,
        unread: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This maps to the native unread mark: true sets the mark and false clears it. It is a
        // separate call from setSessionAllRead.
        nSetSessionUnreadMark(mPtr, chatId, unread, callBack)
    }

    /**
     * 将会话全部标记为已读
     * @param chatId 会话id
     * @param callBack 回调处理
     */
    fun setSessionAllRead(
        chatId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetSessionAllRead(mPtr, chatId, callBack)
    }

    /**
     * 会话折叠设置
     * @param chatId 会话id
     * @param collapseGroupId 折叠组 id
     * @param callBack 回调处理
     */
    fun setSessionCollapse(
        chatId: String,
        collapseGroupId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetSessionCollapse(mPtr, chatId, collapseGroupId, callBack)
    }

    /**
     * 上传群包
     * @param callBack 回调处理
     */
    fun uploadGroupPackage(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nUploadGroupPackage(mPtr, callBack)
    }

    /**
     * 上传信号包
     * @param callBack 回调处理
     */
    fun uploadSignalPackage(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nUploadSignalPackage(mPtr, callBack)
    }

    /**
     * 拉取群成员
     * @param gid 群id（gid）
     * @param skipLocal 是否跳过本地重新拉取服务器数据
     * @param callBack 回调处理
     */
    fun fetchGroupMembers(
        gid: String,
        skipLocal:Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // skipLocal true skips local data and fetches members from the server.
        nFetchGroupMembers(mPtr, gid, skipLocal, callBack)
    }

    /**
     * 拉取群信息
     * @param gid 群id（gid）
     * @param skipLocal 是否跳过本地重新拉取服务器数据
     * @param callBack 回调处理
     */
    fun fetchGroupInfo(
        gid: String,
        skipLocal:Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // skipLocal true skips local data and fetches group info from the server.
        nFetchGroupInfo(mPtr, gid, skipLocal, callBack)
    }

    /**
     * 根据群ID获取群信息，等待结果
     * @param gid 群id（gid）
     * @param callBack 回调处理 data 内容为 群组信息
     */
    fun fetchGroupInfoAwait(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This is the awaiting variant: it takes no skipLocal flag.
        nFetchGroupInfoAwait(mPtr, gid, callBack)
    }

    /**
     * 修改群组名和头像
     * @param gid 群id（gid）
     * @param groupName 群名
     * @param groupAvatar 群头像
     * @param callBack 回调处理
     */
    fun setGroupInfo(
        gid: String,
        groupName: String,
        groupAvatar: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetGroupInfo(mPtr, gid, groupName, groupAvatar, callBack)
    }

    /**
     * 加入群组
     * @param gid 群id（gid）
     * @param joinMode 入群方式
     * @param callBack 回调处理 data 内容为 群组信息
     */
    fun joinGroup(
        gid: String,
        joinMode: Int,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // joinMode is an Int forwarded unchanged.
        nJoinGroup(mPtr, gid, joinMode, callBack)
    }

    /**
     * 解散群组
     * @param gid 群id（gid）
     * @param callBack 回调处理
     */
    fun disbandGroup(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nDisbandGroup(mPtr, gid, callBack)
    }

    /**
     * 退出群组
     * @param gid 群id（gid）
     * @param callBack 回调处理
     */
    fun quitGroup(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nQuitGroup(mPtr, gid, callBack)
    }

    /**
     * 立即重新连接WebSocket
     * @param callBack 回调处理
     */
    fun reconnectWebsocketNow(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nReconnectWebsocketNow(mPtr, callBack)
    }

    /**
     * 群移除成员
     * @param gid 群id（gid）
     * @param ids 用户ID列表
     * @param callBack 回调处理
     */
    fun removeGroupMembers(
        gid: String,
        ids: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nRemoveGroupMembers(mPtr, gid, ids, callBack)
    }

    /**
     * 群邀请成员
     * @param gid 群id（gid）
     * @param uids 用户ID列表
     * @param callBack 回调处理
     */
    fun inviteGroupMembers(
        gid: String,
        uids: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nInviteGroupMembers(mPtr, gid, uids, callBack)
    }

    /**
     * 获取消息的应读人数和已读者
     * @param chatId 会话id
     * @param messageId 消息id
     * @param callBack 回调处理
     */
    fun getExpectReadAndReaders(
        chatId: String,
        messageId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetExpectReadAndReaders(mPtr, chatId, messageId, callBack)
    }

    /**
     * 全局搜索联系人
     * @param searchKey 关键字
     * @param callBack 回调处理
     */
    fun contactsSearchByKeyInGlobal(
        searchKey: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nContactsSearchByKeyInGlobal(mPtr, searchKey, callBack)
    }

    /**
     * 本地搜索联系人
     * @param searchKey 关键字
     * @param callBack 回调处理
     */
    fun contactsSearchByKeyInLocal(
        searchKey: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nContactsSearchByKeyInLocal(mPtr, searchKey, callBack)
    }

    /**
     * 添加联系人
     * @param userId 用户ID
     * @param callBack 回调处理
     */
    fun contactsAdd(
        userId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nContactsAdd(mPtr, userId, callBack)
    }

    /**
     * 删除联系人
     * @param userId 用户ID
     * @param callBack 回调处理
     */
    fun contactsDelete(
        userId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nContactsDelete(mPtr, userId, callBack)
    }

    /**
     * 查询联系人
     * @param userId 用户ID
     * @param callBack 回调处理 data 内容为联系人列表
     */
    fun contactsQuery(
        userId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nContactsQuery(mPtr, userId, callBack)
    }

    /**
     * 屏蔽用户
     * @param userIdsJson json 数组，json每个数值是用户id
     * @param callBack 回调处理
     */
    fun blockUsers(
        userIdsJson: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // userIdsJson is a JSON array of user ids.
        nBlockUsers(mPtr, userIdsJson, callBack)
    }

    /**
     * 获取屏蔽用户
     * @param callBack 回调处理 data 内容为屏蔽用户列表
     */
    fun getBlockedUsers(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetBlockedUsers(mPtr, callBack)
    }

    /**
     * 取消屏蔽用户
     * @param userIdsJson json 数组，json每个数值是用户id
     * @param callBack 回调处理
     */
    fun unblockUsers(
        userIdsJson: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // userIdsJson is a JSON array of user ids.
        nUnblockUsers(mPtr, userIdsJson, callBack)
    }

    /**
     * 取消屏蔽全部用户
     * @param callBack 回调处理
     */
    fun unblockAllUsers(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nUnblockAllUsers(mPtr, callBack)
    }

    /**
     * 设置联系人备注
     * @param userId 用户ID
     * @param firstName 备注名
     * @param lastName 备注姓
     * @param callBack 回调处理
     */
    fun contactsRemark(
        userId: String,
        firstName: String,
        lastName: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // firstName and lastName set the contact remark.
        nContactsRemark(mPtr, userId, firstName, lastName, callBack)
    }

    /**
     * 添加群到联系人
     * @param gid 群ID
     * @param callBack 回调处理
     */
    fun addGroupToContacts(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nAddGroupToContacts(mPtr, gid, callBack)
    }

    /**
     * 设置网络状态
     * @param status 网络状态
     * @param callBack 回调处理
     */
    fun setNetworkStatus(status:Int, callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // status is an Int forwarded unchanged.
        nSetNetworkStatus(mPtr, status, callBack)
    }


    /**
     * 从联系人中移除群
     * @param gid 群ID
     * @param callBack 回调处理
     */
    fun removeGroupFromContacts(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nRemoveGroupFromContacts(mPtr, gid, callBack)
    }

    /**
     * 查询群是否在联系人中
     * @param gid 群ID
     * @param callBack 回调处理
     */
    fun queryGroupInContacts(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nQueryGroupInContacts(mPtr, gid, callBack)
    }

    /**
     * 从云端拉取联系人到本地
     * @param cloudData 云端数据
     * @param recoveryGroup 是否恢复群组
     * @param localDevice 本地设备
     * @param callBack 回调处理
     */
    fun pullContactsFromCloud(
        cloudData: String,
        recoveryGroup: Boolean,
        localDevice: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // cloudData and localDevice are passed through. recoveryGroup decides whether groups are
        // restored as well.
        nPullContactsFromCloud(mPtr, cloudData, recoveryGroup, localDevice, callBack)
    }


    /**
     * 从云端拉取钱包恢复
     * @param cloudData 云端数据
     * @param localData 本地数据
     * @param localDevice 本地设备
     * @param callBack 回调处理
     */
    fun pullWalletFromCloud(
        cloudData: String,
        localData: String,
        localDevice: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // cloudData, localData and localDevice are forwarded positionally in the native order.
        nPullWalletFromCloud(mPtr, cloudData, localData, localDevice, callBack)
    }

    /**
     * 同步云端钱包版本号
     * @param version 版本号
     * @param callBack 回调处理
     */
    fun setCloudWalletVersion(
        version: Int,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // version is forwarded as an Int with no range check in this class.
        nSetCloudWalletVersion(mPtr, version, callBack)
    }

    /**
     * 设置表情
     * @param id 表情id
     * @param directShowId 直接展示的id
     * @param callBack 回调处理
     */
    fun setSticker(
        id: String,
        directShowId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // directShowId is forwarded alongside id.
        nSetSticker(mPtr, id, directShowId, callBack)
    }

    /**
     * 重试解密某个会话的未解密消息
     * @param chatId 会话id
     * @param callBack 回调处理
     */
    fun retryDecryptStoreMessages(
        chatId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This retries decryption of stored messages in one chat.
        nRetryDecryptStoreMessages(mPtr, chatId, callBack)
    }

    /**
     * 上传扩展属性
     * @param userExtend json串
     * @param callBack 回调处理
     */
    fun setExtendUserProfiles(
        userExtend: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // userExtend is JSON text and is forwarded unchanged.
        nSetExtendUserProfiles(mPtr, userExtend, callBack)
    }

    /**
     * 上传头像
     * @param path 文件路径，图片地址
     * @param callBack 回调处理
     */
    fun uploadAvatar(
        path: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // path is a local image file path.
        nUploadAvatar(mPtr, path, callBack)
    }

    /**
     * 上传用户资料
     * @param data JSON 对象
     * @param callBack 回调处理
     */
    fun uploadUserProfile(
        data: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // data is a JSON object string per the doc and is forwarded unchanged.
        nUploadUserProfile(mPtr, data, callBack)
    }

    /**
     * 修改用户名字
     * @param first_name 名
     * @param last_name 姓
     * @param callBack 回调处理
     */
    fun setUserName(
        first_name: String,
        last_name: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // first_name and last_name are forwarded in that order.
        nSetUserName(mPtr, first_name, last_name, callBack)
    }

    /**
     * 设置用户名
     * @param username 用户名
     * @param callBack 回调处理
     */
    fun setUserNameId(
        username: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // username is the user name id, separate from first and last name.
        nSetUserNameId(mPtr, username, callBack)
    }

    /**
     * SDK HTTP 通用请求
     * @param url 请求路径
     * @param method 请求方法
     * @param headers JSON对象字符串，包含自定义header
     * @param body 请求体原始数据
     * @param body_length body 长度
     * @param encrypt_body 是否加密 body
     * @param use_token 是否使用token
     * @param timeout_ms 请求超时时间（毫秒）
     * @param max_retries 最大重试次数
     * @param callBack 回调处理
     */
    fun haloSdkHttp(
        url: String,
        method: String,
        headers: String,
        body: ByteArray,
        body_length: Long,
        encrypt_body: Boolean,
        use_token: Boolean,
        timeout_ms: Long,
        max_retries: Int,
        callBack: OpCallBack
    ) {
        if (mPtr == -1L) return
        // body_length travels separately from body and is not compared with body.size here. The
        // native side receives both values as given.
        nHaloSdkHttp(mPtr, url, method, headers, body, body_length, encrypt_body, use_token, timeout_ms, max_retries, callBack)
    }

    /**
     * 检索会话
     * @param searchKey 搜索关键字
     * @param excludeContract 是否排除联系人
     * @param callBack 回调处理
     */
    fun sessionSearchByKey(
        searchKey:  String,
        excludeContract: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // excludeContract true leaves contacts out of the session search results.
        nSessionSearchByKey(mPtr, searchKey, excludeContract,callBack)
    }

    /**
     * 获取用户信息，或者强制拉取服务器最新到本地
     * @param userId 用户id
     * @param skipLocal 是否跳过本地到server获取
     * @param callBack 回调处理 data 内容为 用户信息
     */
    fun fetchUserInfo(
        userId: String,
        skipLocal: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nFetchUserInfo(mPtr, userId, skipLocal, callBack)
    }

    // ------------------ 文件传输 ------------------

    /**
     * 按会话ID+消息ID下载消息关联文件
     * @param chatId 会话ID
     * @param cliMsgId 本地消息ID
     * @param meta JSON对象
     * @param filePath 保存文件到本地的路径
     * @param callBack 回调处理
     */
    fun fileTransferDownload(
        chatId: String,
        cliMsgId: String,
        meta: String,
        filePath: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        // meta must be JSON object text and filePath is where the file is written. Both are
        // forwarded unchecked.
        nFileTransferDownload(mPtr, chatId, cliMsgId, meta, filePath, callBack)
    }

    /**
     * 取消文件传输任务
     * @param transferId 传输任务id
     * @param callBack 回调处理
     */
    fun cancelFileTransfer(
        transferId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nCancelFileTransfer(mPtr, transferId, callBack)
    }

    /**
     * 根据cliMsgId获取文件信息
     * @param cliMsgId 本地消息ID
     * @param callBack 回调处理 data 内容为 文件信息
     */
    fun getFileByCliMsgId(
        cliMsgId: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetFileByCliMsgId(mPtr, cliMsgId, callBack)
    }

    /**
     * 删除所有检索历史
     * @param callBack 回调处理
     */
    fun deleteAllSearchHistory(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nDeleteAllSearchHistory(mPtr, callBack)
    }

    /**
     * 根据搜索历史ID删除检索历史
     * @param hid 搜索历史ID
     * @param callBack 回调处理
     */
    fun deleteSearchHistoryById(
        hid: Long,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // hid is the search history id as a Long and is forwarded unchanged.
        nDeleteSearchHistoryById(mPtr, hid, callBack)
    }

    /**
     * 消息搜索：根据关键字搜索指定会话中的消息
     * @param searchKey 搜索关键字
     * @param chat_ids_json json 数组，json每个数值是会话id
     * @param time_start 开始时间戳
     * @param time_end 结束时间戳
     * @param offset 分页偏移
     * @param limit 分页大小
     * @param payload_types_json 消息类型列表
     * @param from_user_ids_json json 数组，json每个数值是发送者用户ID
     * @param callBack 回调处理
     */
    fun messagesSearchByKey(
        searchKey:  String,
        chat_ids_json: String,
        time_start: Long,
        time_end: Long,
        offset: Long,
        limit: Long,
        payload_types_json: String = "",
        from_user_ids_json: String = "[]",
        callBack: OpCallBack){
        // Note that the defaults differ: payload_types_json defaults to an empty string, while
        // from_user_ids_json defaults to "[]".
        if (mPtr == -1L){
            return
        }
        // The native order differs from this method's parameter order. payload_types_json and
        // from_user_ids_json are passed right after chat_ids_json, before time_start, time_end,
        // offset and limit. Arguments are positional across the JNI boundary, so this call must
        // track the nMessagesSearchByKey declaration when parameters are added.
        nMessagesSearchByKey(mPtr, searchKey, chat_ids_json, payload_types_json, from_user_ids_json, time_start, time_end, offset, limit, callBack)
    }

    /**
     * 会话内搜索：根据关键字搜索单个会话内的内容
     * @param searchKey 搜索关键字
     * @param chat_id 会话id
     * @param search_type 搜索类型
     * @param time_start 开始时间戳
     * @param time_end 结束时间戳
     * @param offset 分页偏移
     * @param limit 分页大小
     * @param from_user_ids_json json 数组，json每个数值是发送者用户ID
     * @param callBack 回调处理
     */
    fun searchInChatByKey(
        searchKey:  String,
        chat_id: String,
        search_type: String,
        time_start: Long,
        time_end: Long,
        offset: Long,
        limit: Long,
        from_user_ids_json: String = "[]",
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // The argument order is reordered here too: from_user_ids_json goes before the time range
        // and paging values, to match nSearchInChatByKey rather than the Kotlin parameter list.
        nSearchInChatByKey(mPtr, searchKey, chat_id, search_type, from_user_ids_json, time_start, time_end, offset, limit, callBack)
    }

    /**
     * 统一搜索：根据关键字搜索会话、消息和文件
     * @param searchKey 搜索关键字
     * @param types_json json 数组，json每个数值是搜索类型
     * @param chat_ids_json json 数组，json每个数值是会话id
     * @param time_start 开始时间戳
     * @param time_end 结束时间戳
     * @param offset 分页偏移
     * @param limit 分页大小
     * @param callBack 回调处理
     */
    fun oneSearchByKey(
        searchKey:  String,
        types_json: String,
        chat_ids_json: String = "[]",
        time_start: Long = 0,
        time_end: Long = 0,
        offset: Long = 0,
        limit: Long = 0,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // chat_ids_json defaults to "[]" and every numeric argument defaults to 0. How native code
        // treats a zero time range or limit is not decided in this class.
        nOneSearchByKey(mPtr, searchKey, types_json, chat_ids_json, time_start, time_end, offset, limit, callBack)
    }

    /**
     * 根据群ID获取群个人设置，等待结果
     * @param gid 群id（gid）
     * @param callBack 回调处理 data 内容为 群个人设置
     */
    fun getGroupOptionsAwait(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This waits for the result and delivers the personal group settings through callBack.
        nGetGroupOptionsAwait(mPtr, gid, callBack)
    }

    /**
     * 设置群个人设置
     * @param gid 群id（gid）
     * @param options json串
     * @param callBack 回调处理
     */
    fun setGroupOptions(
        gid: String,
        options: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // options is JSON text and is forwarded unchanged.
        nSetGroupOptions(mPtr, gid, options, callBack)
    }

    /**
     * 查询入群申请列表
     * @param gid 群id（gid）
     * @param callBack 回调处理 data 内容为 申请列表
     */
    fun getGroupJoins(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetGroupJoins(mPtr, gid, callBack)
    }

    /**
     * 通过入群申请
     * @param gid 群id（gid）
     * @param uids_json uid列表（json串）
     * @param callBack 回调处理 data 内容为 执行结果
     */
    fun groupJoinsAccept(
        gid: String,
        uids_json: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGroupJoinsAccept(mPtr, gid, uids_json, callBack)
    }

    /**
     * 拒绝入群申请
     * @param gid 群id（gid）
     * @param uids_json uid列表（json串）
     * @param callBack 回调处理 data 内容为 执行结果
     */
    fun groupJoinsReject(
        gid: String,
        uids_json: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGroupJoinsReject(mPtr, gid, uids_json, callBack)
    }

    /**
     * 转让群主
     * @param gid 群id（gid）
     * @param new_owner 新群主
     * @param callBack 回调处理 data 内容为 执行结果
     */
    fun transferGroupOwnership(
        gid: String,
        new_owner: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // new_owner is the user id of the new owner.
        nTransferGroupOwnership(mPtr, gid, new_owner, callBack)
    }

    /**
     * 根据群ID获取群排序组
     * @param gid 群id（gid）
     * @param callBack 回调处理 data 内容为 群排序组
     */
    fun getGroupPosition(
        gid: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nGetGroupPosition(mPtr, gid, callBack)
    }

    /**
     * 添加群排序组
     * @param gid 群id（gid）
     * @param name 排序组名称
     * @param callBack 回调处理
     */
    fun addGroupPosition(
        gid: String,
        name: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nAddGroupPosition(mPtr, gid, name, callBack)
    }

    /**
     * 移除群排序组
     * @param gid 群id（gid）
     * @param position 排序组ID
     * @param to_position 目标排序组ID
     * @param callBack 回调处理
     */
    fun removeGroupPosition(
        gid: String,
        position: Int,
        to_position: Int,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // position is removed and to_position is where its members move, per the parameter names;
        // both are Ints forwarded as given.
        nRemoveGroupPosition(mPtr, gid, position, to_position, callBack)
    }

    /**
     * 更新群排序组
     * @param gid 群id（gid）
     * @param position 排序组ID
     * @param name 排序组名称
     * @param callBack 回调处理
     */
    fun updateGroupPosition(
        gid: String,
        position: Int,
        name: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nUpdateGroupPosition(mPtr, gid, position, name, callBack)
    }

    /**
     * 群成员角色调整
     * @param gid 群id（gid）
     * @param uids_json uid列表（json串）
     * @param role 角色
     * @param callBack 回调处理
     */
    fun updateGroupMemberRole(
        gid: String,
        uids_json: String,
        role: Int,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // role is an Int forwarded unchanged; the uid list is JSON text.
        nUpdateGroupMemberRole(mPtr, gid, uids_json, role, callBack)
    }

    /**
     * 获取当前用户在群内的角色
     * @param gid 群id（gid）
     * @param skipLocal 是否跳过本地重新拉取服务器数据
     * @param callBack 回调处理
     */
    fun getMyGroupRole(
        gid: String,
        skipLocal: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // skipLocal true forces a fresh server fetch instead of local data.
        nGetMyGroupRole(mPtr, gid, skipLocal, callBack)
    }

    /**
     * 修改群简介
     * @param gid 群id（gid）
     * @param description 群简介信息
     * @param callBack 回调处理
     */
    fun setGroupDescription(
        gid: String,
        description: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSetGroupDescription(mPtr, gid, description, callBack)
    }

    /**
     * 根据关键字搜索我管理的群组
     * @param keyword 搜索关键字
     * @param callBack 回调处理 data 内容为 管理群列表
     */
    fun searchMyAdminGroups(
        keyword: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        nSearchMyAdminGroups(mPtr, keyword, callBack)
    }

    /**
     * 设置当前是否是后台
     * @param isBackground 是否是后台
     * @param callBack 回调处理
     */
    fun setBackgroundStatus(
        isBackground: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // This reports foreground or background state to native code; when uninitialised it is
        // lost.
        nSetBackgroundStatus(mPtr, isBackground, callBack)
    }

    /**
     * 获取链接预览
     * @param url url链接
     * @param skipLocal 是否跳过本地缓存
     * @param callBack 回调处理
     */
    fun getLinkPreview(
        url: String,
        skipLocal: Boolean,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // skipLocal true bypasses the local preview cache.
        nGetLinkPreview(mPtr, url, skipLocal, callBack)
    }

    /**
     * 注册多线路
     * @param key 线路标识
     * @param url 多线路地址
     * @param callBack 回调处理
     */
    fun fallbackRegisterUrl(
        key: String,
        url: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // key names the route group and url is added under it.
        nFallbackRegisterUrl(mPtr, key, url, callBack)
    }

    /**
     * 获取多线路
     * @param key 线路标识
     * @param index 线路索引
     * @param callBack 回调处理
     */
    fun fallbackGetUrl(
        key: String,
        index: Int,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // index is forwarded as given; its range is not checked here.
        nFallbackGetUrl(mPtr, key, index, callBack)
    }

    /**
     * 导出公钥
     * @param callBack 回调处理
     */
    fun exportPublicKeyPem(
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // The PEM text is delivered through callBack.
        nExportPublicKeyPem(mPtr, callBack)
    }

    /**
     * 对端公钥加密
     * @param public_key_pem pem公钥
     * @param data 待加密字符串
     * @param callBack 回调处理
     */
    fun pkeEncrypt(
        public_key_pem: String,
        data: String,
        callBack: OpCallBack){
        if (mPtr == -1L){
            return
        }
        // data is passed as a String together with the peer PEM key; the encrypted result comes
        // back through callBack.
        nPkeEncrypt(mPtr, public_key_pem, data, callBack)
    }

    // ------------------ 媒体通话 ------------------

    /**
     * 获取音视频会议 TOKEN
     * @param room_id 房间号
     * @param callBack 回调处理
     */
    fun mediaCallGetToken(
        room_id: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        nMediaCallGetToken(mPtr, room_id, callBack)
    }

    /**
     * 保活会议（心跳）
     * @param room_id 房间号
     * @param user_id 用户ID
     * @param device_id 设备ID
     * @param callBack 回调处理
     */
    fun mediaCallHeatBeat(
        room_id: String,
        user_id: String,
        device_id: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        // This is the keep-alive for a call room. Before initSdk it silently does nothing, so no
        // heartbeat is sent.
        nMediaCallHeatBeat(mPtr, room_id, user_id, device_id, callBack)
    }

    /**
     * 发起通话操作请求
     * @param media_type 媒体类型
     * @param chatId 会话id
     * @param room_id 房间号
     * @param targetIds 目标用户列表
     * @param callBack 回调处理
     */
    fun mediaCallOperateRequest(
        media_type: Int,
        chatId: String,
        room_id: String,
        targetIds: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        // targetIds is text and is not split or validated here.
        nMediaCallOperateRequest(mPtr, media_type, chatId, room_id, targetIds, callBack)
    }

    /**
     * 被叫方会议操作
     * @param ope_type 操作类型
     * @param room_id 房间号
     * @param timestamp 操作时间戳
     * @param msg_id 消息ID
     * @param callBack 回调处理
     */
    fun mediaCallCalleeOperateRequest(
        ope_type: Int,
        room_id: String,
        timestamp: Long,
        msg_id: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        // timestamp is forwarded as a Long together with msg_id, which identifies the call being
        // answered.
        nMediaCallCalleeOperateRequest(mPtr, ope_type, room_id, timestamp, msg_id, callBack)
    }

    /**
     * 获取用户信息列表
     * @param uids 用户ID列表
     * @param callBack 回调处理
     */
    fun mediaCallGetUserList(
        uids: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        nMediaCallGetUserList(mPtr, uids, callBack)
    }

    /**
     * 加入群组会议
     * @param gid 群组GID
     * @param callBack 回调处理
     */
    fun mediaCallGroupJoin(
        gid: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        nMediaCallGroupJoin(mPtr, gid, callBack)
    }

    /**
     * 同步会议信息
     * @param roomId 房间号
     * @param callBack 回调处理
     */
    fun mediaCallSyncInfo(
        roomId: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        nMediaCallSyncInfo(mPtr, roomId, callBack)
    }

    // ------------------ 用户属性 ------------------

    /**
     * 拉取用户属性
     * @param callBack 回调处理 data 内容为 用户属性
     */
    fun getUserProps(
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        nGetUserProps(mPtr, callBack)
    }

    /**
     * 设置用户属性
     * @param data JSON 字符串
     * @param callBack 回调处理 data 内容为操作结果
     */
    fun setUserProps(
        data: String,
        callBack: OpCallBack) {
        if (mPtr == -1L) return
        // data must be JSON text; the result comes back through callBack.
        nSetUserProps(mPtr, data, callBack)
    }

    /**
     * 释放native实例
     */
    fun release(){
        if (mPtr == -1L){
            return
        }
        release(mPtr)
        // The handle is reset only after native release returns. After this, a second release is a
        // no-op and every wrapper stops before passing the freed handle down. initSdk may then
        // create a fresh instance.
        mPtr = -1L
    }

    companion object {
        init {
            // This runs in the static initialiser of HaloChatSdk, so the library is loaded before
            // any external function can be reached. If the library cannot be found, class
            // initialisation fails with UnsatisfiedLinkError. On Android the name resolves to
            // libhalo_im.so.
            System.loadLibrary("halo_im")
        }
    }

    /**
     * 根据file_id获取媒体文件
     */
    fun getMediaFileByFileId(fileIdsJson: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // fileIdsJson is passed as JSON text; it is not built or checked here.
        nGetMediaFileByFileId(mPtr, fileIdsJson, callBack)
    }
    
    /**
     * 根据file_id获取多选消息信息
     */
    fun getMultiSelectedMessagesByFileId(fileId: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // fileId selects the stored multi-select messages.
        nGetMultiSelectedMessagesByFileId(mPtr, fileId, callBack)
    }
    
    /**
     * 存入多选消息
     */
    fun putMultiSelectedMessages(messagesJson: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // messagesJson is stored as given.
        nPutMultiSelectedMessages(mPtr, messagesJson, callBack)
    }
    
    /**
     * 根据file_id获取媒体缩略图
     */
    fun getMediaThumbnailByFileId(chatId: String, cliMsgId: String, fileId: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // chatId, cliMsgId and fileId identify one thumbnail.
        nGetMediaThumbnailByFileId(mPtr, chatId, cliMsgId, fileId, callBack)
    }
    
    /**
     * 根据file_id列表批量获取媒体缩略图
     */
    fun getMediaThumbnailByFileIds(fileIds: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // fileIds is forwarded as text, like the other id lists.
        nGetMediaThumbnailByFileIds(mPtr, fileIds, callBack)
    }
    
    /**
     * 媒体消息文件上传
     */
    fun mediaFileUpload(filesJson: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // filesJson describes the files to upload and is forwarded without inspection.
        nMediaFileUpload(mPtr, filesJson, callBack)
    }
    
    /**
     * 媒体消息文件下载
     */
    fun mediaFileDownload(fileIdsJson: String, filePath: String, callBack: OpCallBack){
        if (mPtr == -1L) return
        // filePath is forwarded with the id list; whether it names a directory or a file is
        // decided by native code.
        nMediaFileDownload(mPtr, fileIdsJson, filePath, callBack)
    }
    
    /**
     * 取消媒体文件上传或下载任务
     */
    fun mediaFileCancel(
        chatId: String,
        cliMsgId: String,
        fileId: String,
        cancelType: Int,
        callBack: OpCallBack
    ){
        if (mPtr == -1L) return
        // cancelType is forwarded unchanged. It selects between cancelling the upload and
        // cancelling the download in native code.
        nMediaFileCancel(mPtr, chatId, cliMsgId, fileId, cancelType, callBack)
    }

    /**
     * 本地初始化native方法
     * <p>
     * 返回native实例指针；失败返回 -1。
     */
    private external fun initChatSdk(
        path: String,
        uid: String,
        deviceId: String,
        orgId: String,
        seed: String,
        baseUrl: String,
        wsUrl: String,
        file_base_url: String,
        token: String,
        debug: Boolean
    ): Long
    // ------------------ 资源释放 ------------------
    private external fun release(ptr: Long)

    // ------------------ 基础配置 ------------------
    private external fun nSetNetworkToken(ptr: Long, token_data: String, callBackFun: OpCallBack):Boolean
    /**
     * The native entry points return Boolean, but every wrapper except nSetNetworkToken discards
     * it. Callers see outcomes only through callBack.
     */
    private external fun nGetLogDbPath(ptr: Long, callBackFun: OpCallBack):Boolean
    
    // ------------------ 注册通知回调 ------------------
    private external fun nRegisterNotify(ptr: Long,  notifyCallback: NotifyCallBack)

    // ------------------ 会话和消息 ------------------
    private external fun nGetFirstMessage(ptr: Long, chat_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetLastMessage(ptr: Long, chat_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetSessionDraft(ptr: Long, chat_ids_json: String, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionDraft(ptr: Long, chat_id: String, draft_message: String, callBackFun: OpCallBack):Boolean
    private external fun nGetPing(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nGetMyGroupsActive(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nGetAllSessionDrafts(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nNowMillisecond(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nLoadMessage(ptr: Long, chat_id:String, sequence: Long,anchorSequence: Long, direction: Int, limit: Long, callBackFun: OpCallBack):Boolean

    // ------------------ 用户信息 ------------------
    private external fun nResolveUsersInfo(ptr: Long, user_ids: String,skipLocal: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nResolveUsersInfoAwait(ptr: Long, user_ids:String, callBackFun: OpCallBack):Boolean
    private external fun nFetchUserInfo(ptr: Long, uid: String, skipLocal: Boolean, callBackFun: OpCallBack):Boolean

    // ------------------ 发送消息和创建群 ------------------
    private external fun nSendMessage(ptr: Long, to_id: String,payload: String,payload_type: Int,msg_action: Int,link_id: String, at_list: String, msg_ext: String,receiver_device_ids_json: String, file_path: String,file_password: String, callBackFun: OpCallBack):Boolean
    private external fun nReSendMessage(ptr: Long, this_id:String, cmsg_id:String, callBackFun: OpCallBack):Boolean
    private external fun nRetryErrorsByIds(ptr: Long, ids: String, callBackFun: OpCallBack):Boolean
    private external fun nReSendEditMessage(ptr: Long, this_id: String, msg_id:String,callBackFun: OpCallBack):Boolean
    private external fun nSendEditRemoteMessage(ptr: Long, this_id: String, msg_id: String,payload:String,at_list:String,callBackFun: OpCallBack):Boolean
    private external fun nSendEditLocalMessage(ptr: Long, this_id: String, cmsg_id: String,payload:String,callBackFun: OpCallBack):Boolean
    private external fun nEditEmojiReaction(ptr: Long, this_id: String, msg_id: String,emoji_id:String,opt_type:Int,callBackFun: OpCallBack):Boolean
    private external fun nGetStickerSets(ptr: Long, set_type: Int,callBackFun: OpCallBack):Boolean
    private external fun nGetStickerSetsDetail(ptr: Long, set_type: Int,set_id_list:String,callBackFun: OpCallBack):Boolean
    private external fun nGetStickerData(ptr: Long, set_id: String,sticker_id:String,extra:String,category:String,callBackFun: OpCallBack):Boolean
    private external fun nSearchStickerItemsByKeywords(ptr: Long, key_words:String,callBackFun: OpCallBack):Boolean
    private external fun nDeleteMessage(ptr: Long, this_id: String,msg_ids: String,delete_other: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nGetMessageByCMsgId(ptr: Long, this_id: String,cmsg_id: String,callBackFun: OpCallBack):Boolean
    private external fun nSendReadReceipts(ptr: Long, this_id: String, cmsg_list:String, callBackFun: OpCallBack):Boolean
    private external fun nSendMediaStatus(ptr: Long, chat_id: String, message_ids_json:String, callBackFun: OpCallBack):Boolean
    private external fun nUpdateSessions(ptr: Long,with_snapshot: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nHideSessions(ptr: Long,chat_ids: String, delete: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nClearMessages(ptr: Long,this_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetSessionById(ptr: Long,this_id: String, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionExpireDuration(ptr: Long,this_id: String, duration: Long, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionMuted(ptr: Long,this_id: String, mute: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionAtAllMuted(ptr: Long,this_id: String, at_all_muted: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionPinned(ptr: Long,this_id: String, pinned: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionUnreadMark(ptr: Long,this_id: String, unreadMark: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionAllRead(ptr: Long,this_id: String, callBackFun: OpCallBack):Boolean
    private external fun nSetSessionCollapse(ptr: Long,this_id: String, collapse_group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nUploadGroupPackage(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nUploadSignalPackage(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nFetchGroupMembers(ptr: Long, group_id:String, skipLocal:Boolean, callBackFun: OpCallBack):Boolean
    private external fun nFetchGroupInfo(ptr: Long, group_id:String, skipLocal:Boolean, callBackFun: OpCallBack):Boolean
    private external fun nFetchGroupInfoAwait(ptr: Long, group_id:String, callBackFun: OpCallBack):Boolean
    private external fun nSetGroupInfo(ptr: Long, group_id:String, group_name:String,group_avatar:String, callBackFun: OpCallBack):Boolean
    private external fun nJoinGroup(ptr: Long, group_id:String, join_mode:Int, callBackFun: OpCallBack):Boolean
    private external fun nDisbandGroup(ptr: Long, group_id:String, callBackFun: OpCallBack):Boolean
    private external fun nQuitGroup(ptr: Long, group_id:String, callBackFun: OpCallBack):Boolean
    private external fun nReconnectWebsocketNow(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nRemoveGroupMembers(ptr: Long, group_id:String, uid_lists:String, callBackFun: OpCallBack):Boolean
    private external fun nInviteGroupMembers(ptr: Long, group_id:String, uid_lists:String, callBackFun: OpCallBack):Boolean
    // ------------------ 消息状态和联系人 ------------------
    private external fun nGetExpectReadAndReaders(ptr: Long, chat_id:String, msg_id:String, callBackFun: OpCallBack):Boolean
    private external fun nContactsSearchByKeyInGlobal(ptr: Long, search_key: String, callBackFun: OpCallBack):Boolean
    private external fun nContactsSearchByKeyInLocal(ptr: Long, key: String, callBackFun: OpCallBack):Boolean
    private external fun nContactsAdd(ptr: Long, uid: String, callBackFun: OpCallBack):Boolean
    private external fun nContactsDelete(ptr: Long, uid: String, callBackFun: OpCallBack):Boolean
    private external fun nContactsQuery(ptr: Long, uid: String, callBackFun: OpCallBack):Boolean
    private external fun nBlockUsers(ptr: Long, user_ids_json: String, callBackFun: OpCallBack):Boolean
    private external fun nGetBlockedUsers(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nUnblockUsers(ptr: Long, user_ids_json: String, callBackFun: OpCallBack):Boolean
    private external fun nUnblockAllUsers(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nContactsRemark(ptr: Long, uid: String, remarkFirstName: String, remarkLastName: String, callBackFun: OpCallBack):Boolean
    private external fun nAddGroupToContacts(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nSetNetworkStatus(ptr: Long, status: Int, callBackFun: OpCallBack):Boolean
    private external fun nRemoveGroupFromContacts(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nQueryGroupInContacts(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nPullContactsFromCloud(ptr: Long, cloud_data: String, recovery_group: Boolean, local_device: String, callBackFun: OpCallBack): Boolean
    // ------------------ 云钱包 ------------------
    private external fun nPullWalletFromCloud(ptr: Long, cloud_data: String, local_data: String, local_device: String, callBackFun: OpCallBack): Boolean
    // ------------------ 云钱包版本同步 ------------------
    private external fun nSetCloudWalletVersion(ptr: Long, version: Int, callBackFun: OpCallBack): Boolean
    // ------------------ 表情 ------------------
    private external fun nSetSticker(ptr: Long, id: String, direct_show_id: String, callBackFun: OpCallBack): Boolean
    // ------------------ 重试解密消息 ------------------
    private external fun nRetryDecryptStoreMessages(ptr: Long, this_id: String, callBackFun: OpCallBack): Boolean
    // ------------------ 用户资料和存储 ------------------
    private external fun nSetExtendUserProfiles(ptr: Long, user_extend: String, callBackFun: OpCallBack):Boolean
    private external fun nUploadAvatar(ptr: Long, avatar_path: String, callBackFun: OpCallBack):Boolean
    private external fun nUploadUserProfile(ptr: Long, data_json: String, callBackFun: OpCallBack):Boolean
    private external fun nSetUserName(ptr: Long, firstName: String, lastName: String, callBackFun: OpCallBack):Boolean
    private external fun nSetUserNameId(ptr: Long, name_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetUserData(ptr: Long, key: String, callBackFun: OpCallBack):Boolean
    private external fun nSetUserData(ptr: Long, key: String, value: String, callBackFun: OpCallBack):Boolean

    // ------------------ HTTP 通用请求 ------------------
    private external fun nHaloSdkHttp(
        ptr: Long,
        url: String,
        method: String,
        custom_headers_json: String,
        data: ByteArray,
        data_size: Long,
        encrypt_body: Boolean,
        use_user_token: Boolean,
        timeout_ms: Long,
        max_retries: Int,
        callBackFun: OpCallBack
    ): Boolean

    // ------------------ 管理群 ------------------
    private external fun nCreateGroup(
        ptr: Long,
        group_name: String,
        group_avatar: String,
        group_desc: String,
        member_list: String,
        group_id_list_json: String,
        search_status: Int,
        expire_duration: Long,
        settings_json: String,
        callBackFun: OpCallBack
    ): Boolean

    // ------------------ 创建单聊 ------------------
    private external fun nCreateSingleChat(ptr: Long, with_user_id: String, callBackFun: OpCallBack):Boolean

    // ------------------ 搜索 ------------------
    private external fun nSessionSearchByKey(ptr: Long,  search_key: String, exclude_contract:Boolean, callBackFun: OpCallBack):Boolean

    // ------------------ 文件传输 ------------------
    private external fun nFileTransferDownload(ptr: Long, chat_id: String, cli_msg_id: String, meta: String, file_path: String, callBackFun: OpCallBack):Boolean
    private external fun nCancelFileTransfer(ptr: Long, transfer_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetFileByCliMsgId(ptr: Long, cli_msg_id: String, callBackFun: OpCallBack):Boolean
    private external fun nDeleteAllSearchHistory(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nDeleteSearchHistoryById(ptr: Long, history_id: Long, callBackFun: OpCallBack):Boolean
    /**
     * Both JSON filters come before the time range and paging values. The wrappers above rely on
     * this order when forwarding.
     */
    private external fun nMessagesSearchByKey(ptr: Long, search_key: String, chat_ids_json: String, payload_types_json: String, from_user_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack):Boolean
    private external fun nSearchInChatByKey(ptr: Long, search_key: String, chat_id: String, search_type: String, from_user_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack):Boolean
    private external fun nOneSearchByKey(ptr: Long, search_key: String, types_json: String, chat_ids_json: String, time_start: Long, time_end: Long, offset: Long, limit: Long, callBackFun: OpCallBack):Boolean

    // ------------------ 群个人设置 ------------------
    private external fun nGetGroupOptionsAwait(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nSetGroupOptions(ptr: Long, group_id: String, options: String, callBackFun: OpCallBack):Boolean
    private external fun nGetGroupJoins(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGroupJoinsAccept(ptr: Long, group_id: String, user_ids: String, callBackFun: OpCallBack):Boolean
    private external fun nGroupJoinsReject(ptr: Long, group_id: String, user_ids: String, callBackFun: OpCallBack):Boolean
    private external fun nTransferGroupOwnership(ptr: Long, group_id: String, new_owner_user_id: String, callBackFun: OpCallBack):Boolean
    private external fun nGetGroupPosition(ptr: Long, group_id: String, callBackFun: OpCallBack):Boolean
    private external fun nAddGroupPosition(ptr: Long, group_id: String, name: String, callBackFun: OpCallBack):Boolean
    private external fun nRemoveGroupPosition(ptr: Long, group_id: String,position: Int, to_position: Int, callBackFun: OpCallBack):Boolean
    private external fun nUpdateGroupPosition(ptr: Long, group_id: String,position: Int, name: String, callBackFun: OpCallBack):Boolean
    private external fun nUpdateGroupMemberRole(ptr: Long, group_id: String, user_ids: String, role: Int, callBackFun: OpCallBack):Boolean
    private external fun nGetMyGroupRole(ptr: Long, group_id: String, skipLocal: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nSetGroupDescription(ptr: Long, group_id: String, description: String, callBackFun: OpCallBack):Boolean
    private external fun nSearchMyAdminGroups(ptr: Long, search_key: String, callBackFun: OpCallBack):Boolean
    private external fun nSetBackgroundStatus(ptr: Long, is_background: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nGetLinkPreview(ptr: Long, url: String, skipLocal: Boolean, callBackFun: OpCallBack):Boolean
    private external fun nFallbackRegisterUrl(ptr: Long, key: String, url: String, callBackFun: OpCallBack):Boolean
    private external fun nFallbackGetUrl(ptr: Long, key: String, index: Int, callBackFun: OpCallBack):Boolean
    private external fun nExportPublicKeyPem(ptr: Long, callBackFun: OpCallBack):Boolean
    private external fun nPkeEncrypt(ptr: Long, public_key_pem: String,data: String, callBackFun: OpCallBack):Boolean
    
    // ------------------ 多选消息管理 ------------------
    private external fun nGetMultiSelectedMessagesByFileId(
        ptr: Long,
        file_id: String,
        callBackFun: OpCallBack
    ): Boolean
    
    private external fun nPutMultiSelectedMessages(
        ptr: Long,
        messages_json: String,
        callBackFun: OpCallBack
    ): Boolean

    // ------------------ 缩略图操作 ------------------
    private external fun nGetMediaThumbnailByFileId(
        ptr: Long,
        chat_id: String,
        cli_msg_id: String,
        file_id: String,
        callBackFun: OpCallBack
    ): Boolean

    private external fun nGetMediaThumbnailByFileIds(
        ptr: Long,
        file_ids: String,
        callBackFun: OpCallBack
    ): Boolean

    // ------------------ 媒体文件操作 ------------------
    private external fun nGetMediaFileByFileId(
        ptr: Long,
        file_ids_json: String,
        callBackFun: OpCallBack
    ): Boolean
    
    private external fun nMediaFileUpload(
        ptr: Long,
        files_json: String,
        callBackFun: OpCallBack
    ): Boolean
    
    private external fun nMediaFileDownload(
        ptr: Long,
        file_ids_json: String,
        file_path: String,
        callBackFun: OpCallBack
    ): Boolean
    
    private external fun nMediaFileCancel(
        ptr: Long,
        chat_id: String,
        cli_msg_id: String,
        file_id: String,
        cancel_type: Int,
        callBackFun: OpCallBack
    ): Boolean

    // ------------------ 媒体通话 ------------------
    private external fun nMediaCallGetToken(ptr: Long, room_id: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallHeatBeat(ptr: Long, room_id: String, user_id: String, device_id: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallOperateRequest(ptr: Long, media_type: Int, chat_id: String, room_id: String, target_ids: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallCalleeOperateRequest(ptr: Long, ope_type: Int, room_id: String, timestamp: Long, msg_id: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallGetUserList(ptr: Long, uids: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallGroupJoin(ptr: Long, gid: String, callBackFun: OpCallBack): Boolean
    private external fun nMediaCallSyncInfo(ptr: Long, room_id: String, callBackFun: OpCallBack): Boolean

    // ------------------ 用户属性 ------------------
    private external fun nGetUserProps(ptr: Long, callBackFun: OpCallBack): Boolean
    private external fun nSetUserProps(ptr: Long, data: String, callBackFun: OpCallBack): Boolean
}
